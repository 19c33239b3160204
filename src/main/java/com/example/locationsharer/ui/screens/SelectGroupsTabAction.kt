package com.example.locationsharer.ui.screens

import androidx.compose.runtime.MutableIntState

/**
 * Обработчик клика для выбора вкладки групп.
 */
internal class SelectGroupsTabAction(
    private val selectedTab: MutableIntState
) : () -> Unit {
    /**
     * Index 1 means the groups tab, the same value TabRowContent and GroupsTabLabel check.
     */
    override fun invoke() {
        selectedTab.intValue = 1
    }
}
