/*
 * Returns a delete handler that forwards the group id. It then collapses the expanded card only if
 * that card belonged to the deleted group.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableState
import com.example.locationsharer.data.model.Group

internal fun GroupsTabDeleteGroup(onDeleteGroup:(String)->Unit,group:Group,expandedGroupId:MutableState<String?>):()->Unit {
    return {onDeleteGroup(group.id);if(expandedGroupId.value==group.id) expandedGroupId.value=null}
}
