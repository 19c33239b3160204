/*
 * Adapts MapViewModel.removeUserFromGroup into a (uid, groupId) function value, forwarding both
 * strings in that order, the same shape as AddUserToGroupHandler.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик удаления пользователя из группы.
 */
internal class RemoveUserFromGroupHandler(
    private val viewModel: MapViewModel
) : (String, String) -> Unit {
    override fun invoke(uid: String, groupId: String) {
        viewModel.removeUserFromGroup(uid, groupId)
    }
}
