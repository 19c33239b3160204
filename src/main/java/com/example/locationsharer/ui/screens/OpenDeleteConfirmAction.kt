/*
 * Sets showDeleteConfirm to true; DeleteConfirmAction and DismissDeleteConfirmAction set it back
 * to false when given the same state object.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Действие: открыть диалог подтверждения удаления группы.
 */
internal class OpenDeleteConfirmAction(
    private val showDeleteConfirm: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirm.value = true
    }
}
