/*
 * Runs onDelete first and then clears showDeleteConfirm, so the dialog hides only after the
 * callback returns without throwing.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Удаляет группу и закрывает диалог подтверждения.
 */
internal class DeleteConfirmAction(
    private val onDelete: () -> Unit,
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        onDelete()
        showDeleteConfirm.value = false
    }
}
