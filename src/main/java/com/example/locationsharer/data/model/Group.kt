package com.example.locationsharer.data.model

import com.google.firebase.Timestamp

/**
 * Документ группы в коллекции "groups".
 * Every field has a default, so that Firestore's toObject can build it.
 */
data class Group(
    val id: String = "",
    val name: String = "",
    val adminUid: String = "",
    val createdAt: Timestamp = Timestamp.now()
)
