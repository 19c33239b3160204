/*
 * Writes each edited value straight into the shared name state.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState

internal fun RenameGroupDialogNameChange(nameState: MutableState<String>):(String)->Unit {
    return {value->nameState.value=value}
}
