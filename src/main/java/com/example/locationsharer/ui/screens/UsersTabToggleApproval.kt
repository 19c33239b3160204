/*
 * Binds a user to the approval callback and passes the whole user object along.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.UserLocation

internal fun UsersTabToggleApproval(onToggleApproval:(UserLocation)->Unit,user:UserLocation):()->Unit {
    return {onToggleApproval(user)}
}
