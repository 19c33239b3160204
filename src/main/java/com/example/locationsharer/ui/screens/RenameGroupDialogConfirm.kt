/*
 * Confirms a rename only when the name contains non-whitespace text. Empty or blank input does
 * nothing.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

internal fun RenameGroupDialogConfirm(onConfirm: (String) -> Unit, nameState: MutableState<String>):()->Unit {
    return {if(nameState.value.isNotBlank()) onConfirm(nameState.value)}
}
