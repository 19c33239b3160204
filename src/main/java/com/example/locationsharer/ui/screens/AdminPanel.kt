/*
 * Shows the admin panel as two tabs over MapViewModel's allUsers and groups flows. The selected
 * tab is a local int that SelectConsumerTabAction sets to 0 and SelectGroupsTabAction sets to 1.
 * Any value other than 0 shows the groups tab. The users tab lists one row per user, each with a
 * button that toggles approval.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.example.locationsharer.data.model.UserLocation
import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Панель администратора: вкладка 0 — потребители, вкладка 1 — группы.
 */
@Composable
internal fun AdminPanel(viewModel: MapViewModel, modifier: Modifier = Modifier) {
    // Plain remember, so the choice is lost when MapScreen hides the panel, and reopening it
    // starts on the users tab.
    val selectedTab = remember { mutableIntStateOf(0) }
    val allUsers by viewModel.allUsers.collectAsState()
    val groups by viewModel.groups.collectAsState()
    Column(modifier) {
        TabRow(selectedTabIndex = selectedTab.intValue) { TabRowContent(selectedTab)() }
        if (selectedTab.intValue == 0) {
            // Keyed on the view model, so UsersTab receives the same toggle object across
            // recompositions instead of a new one each time.
            UsersTab(allUsers, onToggleApproval = remember(viewModel) { UserApprovalToggle(viewModel) })
        } else {
            GroupsTab(groups, allUsers, viewModel)
        }
    }
}

/**
 * Все пользователи (ожидающие одобрения первыми); the button approves or revokes each.
 */
@Composable
internal fun UsersTab(users: List<UserLocation>, onToggleApproval: (UserLocation) -> Unit) {
    LazyColumn {
        // Keys let each row keep its identity when the order of allUsers changes, for example
        // after an approval.
        items(users, key = { UsersTabUidSelector(it)!! }, contentType = UsersTabNullContentType) { user ->
            ListItem(
                headlineContent = { Text(user.displayName) },
                supportingContent = { Text(user.email) },
                trailingContent = {
                    IconButton(onClick = UsersTabToggleApproval(onToggleApproval, user)) { UserRowApprovalIcon(user) }
                }
            )
        }
    }
}
