/*
 * Adapts MapViewModel.renameGroup into a (groupId, name) function value; the id comes first,
 * unlike the (uid, groupId) handlers.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик переименования группы.
 */
internal class RenameGroupHandler(
    private val viewModel: MapViewModel
) : (String, String) -> Unit {
    override fun invoke(groupId: String, name: String) {
        viewModel.renameGroup(groupId, name)
    }
}
