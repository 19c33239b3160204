/*
 * Binds a group to a membership toggle. A user already in the group is removed and any other user
 * is added, both by uid and group id.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.Group

internal fun GroupsTabMemberToggle(onRemoveUserFromGroup:(String,String)->Unit,group:Group,onAddUserToGroup:(String,String)->Unit):(String,Boolean)->Unit {
    return {uid,isInGroup->if(isInGroup) onRemoveUserFromGroup(uid,group.id) else onAddUserToGroup(uid,group.id)}
}
