/*
 * Sets the shared showDeleteConfirm flag to false, closing the delete dialog without calling any
 * delete callback, the reverse of OpenDeleteConfirmAction.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Закрывает диалог подтверждения удаления группы.
 */
internal class DismissDeleteConfirmAction(
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = false
    }
}
