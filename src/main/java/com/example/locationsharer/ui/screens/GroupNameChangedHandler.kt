/*
 * Writes each new text value into the shared name state, so any action holding that same state
 * reads the latest input.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

/**
 * Обновляет введённое имя группы.
 */
internal class GroupNameChangedHandler(
    private val name: MutableState<String>
) : (String) -> Unit {
    override fun invoke(it: String) {
        name.value = it
    }
}
