package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableIntState

/**
 * Обработчик клика для выбора вкладки потребителей.
 */
internal class SelectConsumerTabAction(
    private val selectedTab: MutableIntState
) : () -> Unit {
    /**
     * Index 0 means the consumers tab, the same value TabRowContent and ConsumerTabLabel check.
     */
    override fun invoke() {
        selectedTab.intValue = 0
    }
}
