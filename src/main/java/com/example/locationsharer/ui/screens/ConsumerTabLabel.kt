package com.example.locationsharer.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/**
 * Подпись вкладки потребителей; выделяется, когда вкладка выбрана.
 */
internal class ConsumerTabLabel(
    private val selectedTab: MutableIntState
) {
    @Composable
    operator fun invoke() {
        // The label reads selectedTab while composing, so it recomposes when the tab changes.
        // Value 0 highlights it, matching SelectConsumerTabAction.
        Text(
            text = "👤  Потребители",
            color = if (selectedTab.intValue == 0) Color(0xFF6C63FF) else Color.Gray,
            fontWeight = if (selectedTab.intValue == 0) FontWeight.Bold else FontWeight.Normal
        )
    }
}
