/*
 * Toggles the open card. Tapping the open group clears the state, and tapping another group opens
 * it and closes the previous one.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState
import com.example.locationsharer.data.model.Group

internal fun GroupsTabToggleExpanded(group:Group,expandedGroupId:MutableState<String?>):()->Unit {
    return {expandedGroupId.value=if(expandedGroupId.value==group.id)null else group.id}
}
