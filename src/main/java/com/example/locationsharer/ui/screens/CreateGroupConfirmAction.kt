package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Подтверждение создания группы: передаёт имя, только если оно не пустое.
 */
internal class CreateGroupConfirmAction(
    private val onConfirm: (String) -> Unit,
    private val name: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Blank or whitespace-only names are ignored. Accepted names are passed untrimmed, spaces
        // included.
        if (name.value.isNotBlank()) onConfirm(name.value)
    }
}
