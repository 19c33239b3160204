/*
 * Shows the icon for a user's approval toggle. Approved users see PersonOff and unapproved users
 * see PersonAdd, each with its own tint.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.locationsharer.data.model.UserLocation

@Composable
internal fun UserRowApprovalIcon(user:UserLocation) {
    // Icon and tint both depend on user.approved, so they always change together.
    Icon(if(user.approved) Icons.Default.PersonOff else Icons.Default.PersonAdd,contentDescription=null,tint=if(user.approved) Color(0xFFE57373) else Color(0xFF81C784))
}
