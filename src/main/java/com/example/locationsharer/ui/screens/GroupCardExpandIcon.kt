/*
 * Draws the small gray chevron on a group card. It points up while the card is expanded and down
 * while it is collapsed.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun GroupCardExpandIcon(isExpanded: Boolean) {
    // A null contentDescription marks the icon as decorative, so screen readers skip it. The fixed
    // 18 dp size keeps it compact.
    Icon(
        if (isExpanded) Icons.Default.ExpandLess else Icons.Default.ExpandMore,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = Color.Gray
    )
}
