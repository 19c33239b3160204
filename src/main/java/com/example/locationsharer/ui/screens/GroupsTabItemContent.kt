/*
 * Builds the per-index body of a lazy list of groups. Each index renders a GroupCard whose
 * callbacks are bound to that group by the small adapter functions. The shared expandedGroupId
 * state allows at most one open card at a time, because a card counts as expanded only while the
 * state equals its id.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.model.UserLocation

internal fun GroupsTabItemContent(items: List<Group>, allUsers: List<UserLocation>, expandedGroupId: MutableState<String?>, onRenameGroup: (String, String) -> Unit, onDeleteGroup: (String) -> Unit, onRemoveUserFromGroup: (String, String) -> Unit, onAddUserToGroup: (String, String) -> Unit):@Composable LazyItemScope.(Int)->Unit {
    return {index->
        val group=items[index]
        GroupCard(group=group,allUsers=allUsers,isExpanded=expandedGroupId.value==group.id,onToggleExpand=GroupsTabToggleExpanded(group,expandedGroupId),onRenameGroup=GroupsTabRenameGroup(onRenameGroup,group),onDeleteGroup=GroupsTabDeleteGroup(onDeleteGroup,group,expandedGroupId),onToggleUser=GroupsTabMemberToggle(onRemoveUserFromGroup,group,onAddUserToGroup))
    }
}
