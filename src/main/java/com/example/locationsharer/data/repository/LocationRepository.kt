/*
 * Wraps Firestore and FirebaseAuth for a location-sharing app. Documents in "users" hold each
 * person's position, presence, approval, admin flag and group list, and documents in "groups" hold
 * group metadata. Suspend functions do one-shot reads and writes and await their Tasks. The
 * observe-style functions turn snapshot listeners into callbackFlows that detach their listener
 * when collection stops. Membership is stored only on the user side, as a groupIds array, so
 * deleting a group and filling the default group rewrite user documents in batches.
 */
package com.example.locationsharer.data.repository

import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.model.UserLocation
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

class LocationRepository {

    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val usersCollection = firestore.collection("users")
    private val groupsCollection = firestore.collection("groups")

    /**
     * Captured once when the repository is built, unlike getCurrentUserUid, which reads
     * FirebaseAuth on every call, so this value does not follow later sign-ins or sign-outs.
     */
    val currentUser: FirebaseUser? = auth.currentUser

    fun getCurrentUserUid(): String? = auth.currentUser?.uid

    fun getCurrentUserEmail(): String? = auth.currentUser?.email

    /**
     * Create the user document in Firestore if it doesn't exist yet.
     */
    suspend fun initializeUserDocument() {
        // With nobody signed in, nothing is read or written.
        val uid = getCurrentUserUid() ?: return
        val email = getCurrentUserEmail() ?: ""
        val displayName = auth.currentUser?.displayName
            ?: email.substringBefore("@")

        // Checking existence first keeps a later set from resetting the approval, admin flag and
        // groups of a user who already has a document.
        val doc = usersCollection.document(uid).get().await()
        if (!doc.exists()) {
            // New users start offline, unapproved, at 0,0 and in no groups; isAdmin is true only
            // when the email matches the hardcoded admin address, ignoring case.
            val userLocation = UserLocation(
                uid = uid,
                email = email,
                displayName = displayName,
                latitude = 0.0,
                longitude = 0.0,
                lastUpdated = Timestamp.now(),
                online = false,
                isAdmin = email.equals("admin@mail.example", ignoreCase = true),
                approved = false,
                speed = 0.0,
                groupIds = emptyList()
            )
            usersCollection.document(uid).set(userLocation).await()
        }
    }

    /**
     * Update current user's GPS location in Firestore.
     */
    suspend fun updateUserLocation(latitude: Double, longitude: Double, speed: Double = 0.0) {
        val uid = getCurrentUserUid() ?: return
        val email = getCurrentUserEmail() ?: ""
        val displayName = auth.currentUser?.displayName ?: email.substringBefore("@")

        val docRef = usersCollection.document(uid)
        val doc = docRef.get().await()
        // An existing document gets only its position and presence fields patched, so approval,
        // isAdmin and groupIds are kept; otherwise a full document is created with the same
        // defaults as initializeUserDocument, except that it is online and carries the given
        // position.
        if (doc.exists()) {
            docRef.update(
                mapOf(
                    "latitude" to latitude,
                    "longitude" to longitude,
                    "lastUpdated" to Timestamp.now(),
                    "online" to true,
                    "speed" to speed
                )
            ).await()
        } else {
            val userLocation = UserLocation(
                uid = uid,
                email = email,
                displayName = displayName,
                latitude = latitude,
                longitude = longitude,
                lastUpdated = Timestamp.now(),
                online = true,
                isAdmin = email.equals("admin@mail.example", ignoreCase = true),
                approved = false,
                speed = speed,
                groupIds = emptyList()
            )
            docRef.set(userLocation).await()
        }
    }

    /**
     * Set current user's online status.
     */
    suspend fun setUserOnlineStatus(online: Boolean) {
        val uid = getCurrentUserUid() ?: return
        // Firestore update fails when the document does not exist, and await rethrows that failure
        // to the caller.
        usersCollection.document(uid)
            .update("online", online)
            .await()
    }

    /**
     * Observe if the current user is approved.
     */
    fun observeCurrentUserApproval(): Flow<Boolean> = callbackFlow {
        val uid = getCurrentUserUid()
        if (uid == null) {
            // When signed out the flow emits a single false and then completes.
            trySend(false)
            close()
            return@callbackFlow
        }

        val registration: ListenerRegistration = usersCollection.document(uid)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    // A listener error ends the flow with that exception, which collectors must
                    // handle.
                    close(error)
                    return@addSnapshotListener
                }
                // A missing document or a missing field both count as not approved.
                val isApproved = snapshot?.getBoolean("approved") ?: false
                trySend(isApproved)
            }

        // Suspends until the collector cancels, then removes the listener.
        awaitClose { registration.remove() }
    }

    /**
     * Update approval status of a user.
     */
    suspend fun updateUserApproval(uid: String, approved: Boolean) {
        // Takes any user's uid, not just the current one.
        usersCollection.document(uid).update("approved", approved).await()
    }

    /**
     * Check if the current logged-in user is an admin.
     */
    fun checkIfAdminState(): Flow<Boolean> = callbackFlow {
        val uid = getCurrentUserUid()
        val email = getCurrentUserEmail()
        if (uid == null) {
            trySend(false)
            close()
            return@callbackFlow
        }

        // The hardcoded admin gets true immediately; after that the isAdmin flag
        // of the user document is observed as well.
        if (email?.equals("admin@mail.example", ignoreCase = true) == true) {
            // Without this early emit, the hardcoded admin would wait for the first snapshot
            // before seeing true.
            trySend(true)
        }

        val registration = usersCollection.document(uid).addSnapshotListener { snapshot, error ->
            if (error != null) return@addSnapshotListener
            val isAdminFlag = snapshot?.getBoolean("isAdmin") ?: false
            val isHardcodedAdmin = email?.equals("admin@mail.example", ignoreCase = true) == true
            // The email check is repeated so that a document with isAdmin false or missing still
            // yields true for the hardcoded admin.
            trySend(isAdminFlag || isHardcodedAdmin)
        }
        awaitClose { registration.remove() }
    }

    /**
     * Observe all registered users sorted by approval status, then by name.
     */
    fun observeAllUsers(): Flow<List<UserLocation>> = callbackFlow {
        val registration = usersCollection
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    close(error)
                    return@addSnapshotListener
                }
                // mapNotNull drops any document for which toObject returns null.
                val users = snapshot?.documents?.mapNotNull { doc ->
                    doc.toObject(UserLocation::class.java)
                } ?: emptyList()
                // compareBy orders false before true, so unapproved users come first, each part
                // sorted by lowercase name.
                trySend(users.sortedWith(compareBy({ it.approved }, { it.displayName.lowercase() })))
            }
        awaitClose { registration.remove() }
    }

    /**
     * Observe approved users that are online (updated in last 30 min)
     * and share at least one group with the current user.
     */
    fun getAllUsersLocations(): Flow<List<UserLocation>> = callbackFlow {
        val uid = getCurrentUserUid() ?: run { trySend(emptyList()); close(); return@callbackFlow }

        val registration = usersCollection.addSnapshotListener { snap, error ->
            if (error != null) { close(error); return@addSnapshotListener }
            val allUsers = snap?.documents?.mapNotNull { it.toObject(UserLocation::class.java) } ?: emptyList()
            
            // Get current user's groups
            val me = allUsers.find { it.uid == uid }
            // The group list comes from the current user's own document in the same snapshot; if
            // that document is absent, the list is empty.
            val myGroups = me?.groupIds ?: emptyList()

            if (myGroups.isEmpty()) {
                // If not in any group, at least show themselves
                trySend(listOfNotNull(me))
            } else {
                // 30 × 60 × 1000 = 1,800,000 ms, so at a current time of 10,000,000 ms the cutoff
                // is 8,200,000.
                val thirtyMinutesAgo = System.currentTimeMillis() - (30 * 60 * 1000)
                val visibleUsers = allUsers.filter { user ->
                    user.online &&
                    user.approved &&
                    user.lastUpdated.seconds * 1000 > thirtyMinutesAgo &&
                    (user.groupIds.any { it in myGroups })
                }
                trySend(visibleUsers)
            }
        }
        awaitClose { registration.remove() }
    }

    /** Groups **************************************************************/

    /** Observe all groups in real-time. */
    fun observeGroups(): Flow<List<Group>> = callbackFlow {
        val registration = groupsCollection
            .orderBy("name")
            .addSnapshotListener { snapshot, error ->
                if (error != null) { close(error); return@addSnapshotListener }
                val groups = snapshot?.documents?.mapNotNull { it.toObject(Group::class.java) } ?: emptyList()
                trySend(groups)
            }
        awaitClose { registration.remove() }
    }

    /** Create a new group. Returns the generated group ID. */
    suspend fun createGroup(name: String): String {
        val adminUid = getCurrentUserUid() ?: ""
        // document() with no path generates an ID on the client, so the ID can be stored inside
        // the group document before it is written.
        val docRef = groupsCollection.document()
        val group = Group(
            id = docRef.id,
            name = name.trim(),
            adminUid = adminUid,
            createdAt = Timestamp.now()
        )
        docRef.set(group).await()
        return docRef.id
    }

    /** Update the group's name. */
    suspend fun updateGroupName(groupId: String, newName: String) {
        // Trimmed the same way createGroup trims names.
        groupsCollection.document(groupId).update("name", newName.trim()).await()
    }

    /** Delete a group and remove the groupId from all users. */
    suspend fun deleteGroup(groupId: String) {
        // Remove group from all users who have it
        val usersInGroup = usersCollection
            .whereArrayContains("groupIds", groupId)
            .get().await()
        // All arrayRemove updates and the group deletion commit together or not at all.
        val batch = firestore.batch()
        usersInGroup.documents.forEach { doc ->
            batch.update(doc.reference, "groupIds", com.google.firebase.firestore.FieldValue.arrayRemove(groupId))
        }
        batch.delete(groupsCollection.document(groupId))
        batch.commit().await()
    }

    /** Add a user to a group. */
    suspend fun addUserToGroup(uid: String, groupId: String) {
        // arrayUnion adds the ID only when it is not already present, so repeated calls leave no
        // duplicates.
        usersCollection.document(uid)
            .update("groupIds", com.google.firebase.firestore.FieldValue.arrayUnion(groupId))
            .await()
    }

    /** Remove a user from a group. */
    suspend fun removeUserFromGroup(uid: String, groupId: String) {
        // arrayRemove removes every occurrence and does nothing when the ID is absent.
        usersCollection.document(uid)
            .update("groupIds", com.google.firebase.firestore.FieldValue.arrayRemove(groupId))
            .await()
    }

    /** Ensures the default "Кучкари" group exists and adds every user who is not in it yet. */
    suspend fun ensureDefaultGroup() {
        // Find or create default group
        val existing = groupsCollection.whereEqualTo("name", "Кучкари").get().await()
        // The group is found by name, not by ID, so when several groups share the name the first
        // result is used. A newly created group gets the signed-in user as adminUid.
        val groupId = if (existing.isEmpty) {
            createGroup("Кучкари")
        } else {
            existing.documents.first().id
        }

        // Add all existing users who are not in the default group yet
        val allUsers = usersCollection.get().await()
        val batch = firestore.batch()
        allUsers.documents.forEach { doc ->
            val groupIds = doc.get("groupIds") as? List<*> ?: emptyList<Any>()
            // Only users who lack the group are added to the batch, so running this again changes
            // nothing that is already in place.
            if (!groupIds.contains(groupId)) {
                batch.update(doc.reference, "groupIds",
                    com.google.firebase.firestore.FieldValue.arrayUnion(groupId))
            }
        }
        batch.commit().await()
    }
}
