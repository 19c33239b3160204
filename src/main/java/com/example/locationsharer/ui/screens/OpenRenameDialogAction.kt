/*
 * Sets showRenameDialog to true to request the rename dialog; this class never sets the flag back
 * to false.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Действие: открыть диалог переименования текущей группы.
 */
internal class OpenRenameDialogAction(
    private val showRenameDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showRenameDialog.value = true
    }
}
