/*
 * Builds a Boolean handler that ignores its argument and reports the captured uid and isInGroup
 * instead.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.UserLocation

internal fun GroupCardUserToggle(onToggleUser:(String,Boolean)->Unit,user:UserLocation,isInGroup:Boolean):(Boolean)->Unit {
    return {onToggleUser(user.uid,isInGroup)}
}
