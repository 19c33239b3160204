/*
 * Adapts MapViewModel.addUserToGroup into a (uid, groupId) function value, forwarding both strings
 * unchanged in that order.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик добавления пользователя в группу.
 */
internal class AddUserToGroupHandler(
    private val viewModel: MapViewModel
) : (String, String) -> Unit {
    override fun invoke(uid: String, groupId: String) {
        viewModel.addUserToGroup(uid, groupId)
    }
}
