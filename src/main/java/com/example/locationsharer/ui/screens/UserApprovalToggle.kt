/*
 * Sends the user's uid with the negated approved flag to MapViewModel, so a snapshot with
 * approved=true requests false, and the reverse.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.UserLocation
import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик переключения одобрения пользователя.
 */
internal class UserApprovalToggle(
    private val viewModel: MapViewModel
) : (UserLocation) -> Unit {
    override fun invoke(user: UserLocation) {
        viewModel.updateUserApproval(user.uid, !user.approved)
    }
}
