/*
 * Drives the admin panel end to end through the UI. Before each test, setup logs in as the
 * approved ADMIN account and opens the panel from the top bar. Each test then clicks through tabs,
 * cards and dialogs and checks the result in Firestore, read directly. Users are added with
 * putUser and read back with userDoc. groupNamed queries the "groups" collection, and cardButton
 * finds a card's edit or delete icon by the group name next to it.
 */
package com.example.locationsharer

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.repository.LocationRepository
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** The admin panel, driven through MainActivity by the approved admin. */
class AdminPanelTest : AppTest() {

    /**
     * Read straight from Firestore, so the assertions check what the UI actually stored.
     */
    private val groups = FirebaseFirestore.getInstance().collection("groups")

    @Before
    fun openAdminPanel() {
        // runCatching lets setup continue to the login when createAccount throws.
        runCatching { createAccount(ADMIN, approved = true) } // the first test of this JVM makes the account
        rule.logIn(ADMIN)
        rule.onNodeWithContentDescription("Администрирование").performClick()
    }

    /**
     * Exact-name query, blocking the test thread. An empty result means no group with that name
     * exists.
     */
    private fun groupNamed(name: String) =
        runBlocking { groups.whereEqualTo("name", name).get().await().documents.map { it.toObject(Group::class.java)!! } }

    private fun openGroupsTab() = rule.onNodeWithText("👥  Групи").performClick()

    /**
     * The clickable name row merges its Text, which makes the edit and delete icon buttons its
     * siblings in the semantics tree.
     */
    private fun cardButton(description: String, group: String) =
        rule.onNode(hasContentDescription(description) and hasAnySibling(hasText(group)))

    @Test
    fun usersTab_listsPendingFirst_andTogglesApproval() {
        val pending = putUser("zoe", approved = false)
        // Collects the last text of every node containing "@mail.example" in screen order, then
        // keeps only zoe and ADMIN. An order of [ADMIN, zoe] would fail, proving the pending user
        // is listed first.
        val rows = rule.onAllNodesWithText("@mail.example", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].last().text }
        assertEquals(listOf("zoe@mail.example", ADMIN), rows.filter { it == "zoe@mail.example" || it == ADMIN })

        // The approve/revoke icon is the clickable node under the row that carries zoe's e-mail.
        val approve = rule.onNode(hasClickAction() and hasParent(hasText("zoe@mail.example")))
        approve.performClick()
        // Two clicks on the same button first approve and then revoke, checked against the stored
        // document each time.
        assertTrue(userDoc(pending).approved)
        approve.performClick()
        assertFalse(userDoc(pending).approved)
    }

    @Test
    fun createGroup_ignoresBlankName() {
        openGroupsTab()
        rule.onNodeWithText("Создать").performClick()
        rule.onNodeWithText("Название").performTextInput("   ")
        rule.onNodeWithText("Сохранить").performClick()
        // The dialog title is still shown and no such group is stored, so a name of only spaces is
        // refused.
        rule.onNodeWithText("Новая группа").assertIsDisplayed()
        assertTrue(groupNamed("   ").isEmpty())

        rule.onNodeWithText("Название").performTextInput("Альпинисты")
        rule.onNodeWithText("Сохранить").performClick()
        rule.onNodeWithText("Новая группа").assertDoesNotExist()
        rule.onNodeWithText("Альпинисты").assertIsDisplayed()
        assertEquals(1, groupNamed("Альпинисты").size)
    }

    @Test
    fun renameGroup_ignoresBlankName() {
        runBlocking { LocationRepository().createGroup("Старое") }
        openGroupsTab()
        cardButton("Переименовать", "Старое").performClick()
        rule.onNodeWithText("Переименовать группу").assertIsDisplayed()
        // An emptied field must also keep the rename dialog open.
        rule.onNodeWithText("Название").performTextClearance()
        rule.onNodeWithText("Сохранить").performClick()
        rule.onNodeWithText("Переименовать группу").assertIsDisplayed()

        rule.onNodeWithText("Название").performTextInput("Новое")
        rule.onNodeWithText("Сохранить").performClick()
        rule.onNodeWithText("Новое").assertIsDisplayed()
        // The new name is shown and no document keeps the old one, so renaming changes the
        // existing group.
        assertTrue(groupNamed("Старое").isEmpty())
    }

    @Test
    fun deleteGroup_afterConfirming_takesItFromMembers() {
        val id = runBlocking { LocationRepository().createGroup("Лишние") }
        val member = putUser("extra", groupIds = listOf(id))
        openGroupsTab()
        cardButton("Удалить", "Лишние").performClick()
        // Cancel must leave the group in place.
        rule.onNodeWithText("Отмена").performClick()
        rule.onNodeWithText("Лишние").assertIsDisplayed()

        cardButton("Удалить", "Лишние").performClick()
        // onNodeWithText matches the dialog's "Удалить" button text only, because the card's icon
        // carries that word as a content description.
        rule.onNodeWithText("Удалить").performClick()
        rule.onNodeWithText("Лишние").assertDoesNotExist()
        assertTrue(groupNamed("Лишние").isEmpty())
        // Deleting must also remove the group id from its members' groupIds.
        assertFalse(id in userDoc(member).groupIds)
    }

    @Test
    fun groupCards_expandOneAtATime_andCheckboxesAddAndRemoveMembers() {
        val id = runBlocking { LocationRepository().createGroup("Бегуны") }
        val runner = putUser("runner")
        openGroupsTab()
        rule.onNodeWithText("Бегуны").performClick()
        // The toggleable row merges its Text, so it can be found by the user's display name.
        val checkbox = rule.onNode(isToggleable() and hasText("runner"))
        checkbox.performScrollTo().performClick()
        assertTrue(id in userDoc(runner).groupIds)
        checkbox.performScrollTo().performClick()
        assertFalse(id in userDoc(runner).groupIds)

        // An exact match on "Кучкари" skips the "Все в «Кучкари»" button. Opening that card must
        // collapse Бегуны, so only one runner row remains.
        rule.onNodeWithText("Кучкари").performScrollTo().performClick()
        assertEquals(1, rule.onAllNodes(isToggleable() and hasText("runner")).fetchSemanticsNodes().size)
    }

    @Test
    fun syncButton_putsEveryUserIntoDefaultGroup() {
        val late = putUser("latecomer")
        openGroupsTab()
        rule.onNodeWithText("Все в «Кучкари»").performClick()
        // Comparing whole lists requires the user to belong to the Кучкари group and to nothing
        // else.
        assertEquals(groupNamed("Кучкари").map { it.id }, userDoc(late).groupIds)
    }
}
