/*
 * Builds the groups tab of the admin panel. It has a row of create and sync buttons, a lazy list
 * of GroupCards, and one name dialog shared by creating and renaming. GroupsTab holds which card
 * is open as a single nullable group id, while each card keeps its own rename and delete dialog
 * flags. Every change goes to MapViewModel through small handler objects. Membership is read from
 * each user's groupIds, so checkboxes change only after the allUsers flow emits.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.model.UserLocation
import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Вкладка групп: создание, синхронизация с «Кучкари» и карточки групп; one card is expanded at a time.
 */
@Composable
internal fun GroupsTab(groups: List<Group>, allUsers: List<UserLocation>, viewModel: MapViewModel) {
    // Null means no card is open. Storing one id instead of a flag per card is what lets at most
    // one card be expanded at a time.
    val expandedGroupId = remember { mutableStateOf<String?>(null) }
    val showCreateDialog = remember { mutableStateOf(false) }
    Column {
        Row(Modifier.padding(8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Button(onClick = { showCreateDialog.value = true }) { Text("Создать") }
            OutlinedButton(onClick = SyncAllUsersAction(viewModel)) { Text("Все в «Кучкари»") }
        }
        LazyColumn {
            // The key selectors return Any?; a lazy list wants Any.
            val itemKey = GroupsTabItemKey({ GroupKeySelector(it as Group) }, groups)
            // Items are built by index, looking up the group for each position. The keys keep each
            // card's remembered dialog state with its own group when groups are added, removed or
            // reordered.
            items(
                count = groups.size,
                key = { itemKey(it)!! },
                contentType = GroupsTabContentType(GroupsTabNullContentType, groups),
                itemContent = GroupsTabItemContent(
                    groups, allUsers, expandedGroupId,
                    onRenameGroup = RenameGroupHandler(viewModel),
                    onDeleteGroup = DeleteGroupHandler(viewModel),
                    onRemoveUserFromGroup = RemoveUserFromGroupHandler(viewModel),
                    onAddUserToGroup = AddUserToGroupHandler(viewModel)
                )
            )
        }
    }
    // The create dialog is placed outside the Column, so it does not scroll with the list.
    if (showCreateDialog.value) {
        // Remembered inside the if, so the text is dropped when the dialog closes and every new
        // dialog starts empty.
        val name = remember { mutableStateOf("") }
        val createGroup = CreateGroupHandler(viewModel)
        // On confirm, CreateGroupConfirmAction receives the name state. The wrapped lambda creates
        // the group and then hides the dialog. The test createGroup_ignoresBlankName expects a
        // blank name to store nothing and keep the dialog open.
        GroupNameDialog(
            title = "Новая группа",
            name = name,
            onNameChange = GroupNameChangedHandler(name),
            onConfirm = CreateGroupConfirmAction({ createGroup(it); showCreateDialog.value = false }, name),
            onDismiss = { showCreateDialog.value = false }
        )
    }
}

/**
 * Карточка группы: имя, раскрытие, переименование и удаление; раскрытая — все пользователи с флажками.
 */
@Composable
internal fun GroupCard(
    group: Group,
    allUsers: List<UserLocation>,
    isExpanded: Boolean,
    onToggleExpand: () -> Unit,
    onRenameGroup: (String) -> Unit,
    onDeleteGroup: () -> Unit,
    onToggleUser: (String, Boolean) -> Unit
) {
    // These flags are per card. Keyed items carry them with their group rather than with a list
    // position.
    val showRenameDialog = remember { mutableStateOf(false) }
    val showDeleteConfirm = remember { mutableStateOf(false) }
    Card(Modifier.fillMaxWidth().padding(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the name area toggles expansion. The weight leaves room for the edit and delete
            // buttons, which handle their own clicks.
            Row(Modifier.weight(1f).clickable(onClick = onToggleExpand).padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(group.name, Modifier.weight(1f))
                GroupCardExpandIcon(isExpanded)
            }
            IconButton(onClick = OpenRenameDialogAction(showRenameDialog)) { Icon(Icons.Default.Edit, "Переименовать") }
            IconButton(onClick = OpenDeleteConfirmAction(showDeleteConfirm)) { Icon(Icons.Default.Delete, "Удалить") }
        }
        if (isExpanded) {
            // Membership is derived from each user rather than from the group. For group.id "g1"
            // and user.groupIds ["g1", "g2"], isInGroup is true and the box is shown checked.
            allUsers.forEach { user ->
                val isInGroup = group.id in user.groupIds
                Row(
                    Modifier.fillMaxWidth().toggleable(isInGroup, onValueChange = GroupCardUserToggle(onToggleUser, user, isInGroup)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null onCheckedChange makes the box display only, so clicks fall through to
                    // the toggleable row.
                    Checkbox(checked = isInGroup, onCheckedChange = null)
                    Text(user.displayName)
                }
            }
        }
    }
    if (showRenameDialog.value) {
        // Seeded from the group's current name each time the dialog opens, because the state is
        // dropped when the dialog closes.
        val nameState = remember { mutableStateOf(group.name) }
        GroupNameDialog(
            title = "Переименовать группу",
            name = nameState,
            onNameChange = RenameGroupDialogNameChange(nameState),
            onConfirm = RenameGroupDialogConfirm({ onRenameGroup(it); showRenameDialog.value = false }, nameState),
            onDismiss = { showRenameDialog.value = false }
        )
    }
    if (showDeleteConfirm.value) {
        // Dismissing outside the dialog and pressing Cancel both only clear the flag. Only the
        // confirm button also calls onDeleteGroup.
        AlertDialog(
            onDismissRequest = DismissDeleteConfirmAction(showDeleteConfirm),
            title = { Text("Удалить группу «${group.name}»?") },
            confirmButton = { TextButton(onClick = DeleteConfirmAction(onDeleteGroup, showDeleteConfirm)) { Text("Удалить") } },
            dismissButton = { TextButton(onClick = DismissDeleteConfirmAction(showDeleteConfirm)) { Text("Отмена") } }
        )
    }
}

/**
 * Диалог с названием группы, для создания и переименования.
 */
@Composable
private fun GroupNameDialog(
    title: String,
    name: MutableState<String>,
    onNameChange: (String) -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The caller owns the name state. This dialog only shows name.value and reports edits through
    // onNameChange, leaving the caller to decide what confirming does with the text.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(name.value, onNameChange, label = { Text("Название") }, singleLine = true) },
        confirmButton = { TextButton(onClick = onConfirm) { Text("Сохранить") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Отмена") } }
    )
}
