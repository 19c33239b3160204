package com.example.locationsharer.data.model

import com.google.firebase.Timestamp

/**
 * Документ пользователя в коллекции "users": позиция, статус и группы.
 * Every field has a default, so that Firestore's toObject can build it.
 */
data class UserLocation(
    val uid: String = "",
    val email: String = "",
    val displayName: String = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val lastUpdated: Timestamp = Timestamp.now(),
    val online: Boolean = false,
    val isAdmin: Boolean = false,
    val approved: Boolean = false,
    val speed: Double = 0.0,
    val groupIds: List<String> = emptyList()
)
