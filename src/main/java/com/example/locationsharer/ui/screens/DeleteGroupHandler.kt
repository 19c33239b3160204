/*
 * Adapts MapViewModel.deleteGroup into a function value taking the group id, with no confirmation
 * step of its own.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик удаления группы.
 */
internal class DeleteGroupHandler(
    private val viewModel: MapViewModel
) : (String) -> Unit {
    override fun invoke(groupId: String) {
        viewModel.deleteGroup(groupId)
    }
}
