/*
 * Emits the two admin tabs, consumers at index 0 and groups at index 1, both driven by one shared
 * selectedTab state. Clicking a tab writes its index, and reading intValue during composition
 * makes both tabs recompose with the new selection.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.material3.Tab
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember

/**
 * Вкладки панели администратора: потребители и группы.
 */
internal class TabRowContent(
    private val selectedTab: MutableIntState
) {
    @Composable
    operator fun invoke() {
        val consumerSelected = selectedTab.intValue == 0
        // Without a key, remember keeps the action built on the first composition, so a different
        // selectedTab object passed later would be ignored.
        val onSelectConsumerTab = remember { SelectConsumerTabAction(selectedTab) }
        Tab(
            selected = consumerSelected,
            onClick = onSelectConsumerTab,
            text = { ConsumerTabLabel(selectedTab)() }
        )

        val groupsSelected = selectedTab.intValue == 1
        val onSelectGroupsTab = remember { SelectGroupsTabAction(selectedTab) }
        Tab(
            selected = groupsSelected,
            onClick = onSelectGroupsTab,
            text = { GroupsTabLabel(selectedTab)() }
        )
    }
}
