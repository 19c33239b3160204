package com.example.locationsharer.ui.screens

import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Обработчик синхронизации всех пользователей в основную группу.
 */
internal class SyncAllUsersAction(
    private val viewModel: MapViewModel
) : () -> Unit {
    /**
     * Adapter so the view model call can be passed as a plain () -> Unit.
     */
    override fun invoke() {
        viewModel.syncAllUsersToDefaultGroup()
    }
}
