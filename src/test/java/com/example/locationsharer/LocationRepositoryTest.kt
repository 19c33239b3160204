/*
 * Calls LocationRepository directly, with no activity and no AppTest, against the in-memory
 * FirebaseFirestore and FirebaseAuth singletons. A test signs in with signIn, seeds other users
 * with putUser, then reads the first emission of a repository flow or the stored documents.
 * Nothing signs out or clears data between tests, so each test signs in its own account and checks
 * only its own ids, names or sets.
 */
package com.example.locationsharer

import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.repository.LocationRepository
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules that the jobs rest on, through LocationRepository on the Firebase stand-in. */
class LocationRepositoryTest {

    private val repository = LocationRepository()
    private val groups = FirebaseFirestore.getInstance().collection("groups")

    /**
     * createAccount ends signed out, so this sign-in is what makes the account the current
     * FirebaseAuth user; a later call switches to the other account.
     */
    private fun signIn(email: String): String = runBlocking {
        createAccount(email, approved = true)
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, PASSWORD).await()
        FirebaseAuth.getInstance().currentUser!!.uid
    }

    @Test
    fun visibleUsers_selfAloneWithoutGroups_elseApprovedOnlineRecentMembersOfMyGroups() = runBlocking {
        val me = signIn("loner@mail.example")
        putUser("stranger", online = true, groupIds = listOf("elsewhere"))
        // With no groups only the caller's own entry comes back, even though stranger is online
        // and approved.
        assertEquals(listOf(me), repository.getAllUsersLocations().first().map { it.uid })

        users.document(me).update(mapOf("groupIds" to listOf("hikers"), "online" to true, "lastUpdated" to Timestamp.now())).await()
        val friend = putUser("friend", online = true, groupIds = listOf("hikers", "other"))
        putUser("offline", online = false, groupIds = listOf("hikers"))
        putUser("pending", approved = false, online = true, groupIds = listOf("hikers"))
        // Seconds since the epoch minus 1860, i.e. 31 minutes ago, which must fall outside the
        // recency window for the assertion below to hold.
        val stale = Timestamp(System.currentTimeMillis() / 1000 - 31 * 60, 0)
        putUser("stale", online = true, groupIds = listOf("hikers"), lastUpdated = stale)
        // friend qualifies through the shared hikers group alone; offline, pending and stale each
        // fail exactly one rule.
        assertEquals(setOf(me, friend), repository.getAllUsersLocations().first().map { it.uid }.toSet())
    }

    @Test
    fun allUsers_notApprovedFirst_thenByNameIgnoringCase() = runBlocking {
        val names = listOf("Bo", "ann", "Cy", "al")
        // Even indexes are approved, so Bo and Cy are approved while ann and al are not; the
        // expected order is al, ann, then Bo, Cy.
        names.forEachIndexed { i, name -> putUser(name, approved = i % 2 == 0) }
        // Filtered to these names because users from other tests remain in the collection.
        val order = repository.observeAllUsers().first().map { it.displayName }.filter { it in names }
        assertEquals(listOf("al", "ann", "Bo", "Cy"), order)
    }

    @Test
    fun deleteGroup_removesTheGroupAndItsIdFromMembers() = runBlocking {
        signIn("deleter@mail.example")
        val doomed = repository.createGroup("Doomed")
        val member = putUser("member", groupIds = listOf(doomed, "kept"))
        repository.deleteGroup(doomed)
        assertFalse(groups.document(doomed).get().await().exists())
        // Only the deleted group's id leaves member's list; the remaining entry is kept.
        assertEquals(listOf("kept"), userDoc(member).groupIds)
    }

    @Test
    fun ensureDefaultGroup_createsItOnce_andAddsEveryUser() = runBlocking {
        signIn("syncer@mail.example")
        val newcomer = putUser("newcomer", groupIds = listOf("own"))
        repository.ensureDefaultGroup()
        // The second call must reuse the existing group, leaving exactly one document with that
        // name.
        repository.ensureDefaultGroup()
        val defaults = groups.whereEqualTo("name", "Кучкари").get().await().documents
        assertEquals(1, defaults.size)
        val id = defaults.single().toObject(Group::class.java)!!.id
        // The default group's id is appended after the user's existing entry, not put before it.
        assertEquals(listOf("own", id), userDoc(newcomer).groupIds)
        assertTrue(users.get().await().documents.all { id in (it.get("groupIds") as List<*>) })
    }

    @Test
    fun admin_byHardcodedEmailOrByFlag() = runBlocking {
        signIn(ADMIN)
        assertTrue(repository.checkIfAdminState().first())
        val uid = signIn("plain@mail.example")
        assertFalse(repository.checkIfAdminState().first())
        // The same non-admin account must read as admin once its document carries isAdmin true.
        users.document(uid).update("isAdmin", true).await()
        assertTrue(repository.checkIfAdminState().first())
    }
}
