/*
 * Binds a group's id to a rename callback and passes the new name through unchanged.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.Group

internal fun GroupsTabRenameGroup(onRenameGroup:(String,String)->Unit,group:Group):(String)->Unit {
    return {newName->onRenameGroup(group.id,newName)}
}
