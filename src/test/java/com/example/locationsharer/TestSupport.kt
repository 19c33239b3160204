package com.example.locationsharer

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.example.locationsharer.data.model.UserLocation
import com.example.locationsharer.data.repository.LocationRepository
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

const val PASSWORD = "secret1"
const val ADMIN = "admin@mail.example"

val users get() = FirebaseFirestore.getInstance().collection("users")

/** Signs an account up in the stand-in, as its owner would, then signs it out; approval as the console sets it. */
fun createAccount(email: String, approved: Boolean): String = runBlocking {
    val auth = FirebaseAuth.getInstance()
    auth.createUserWithEmailAndPassword(email, PASSWORD).await()
    LocationRepository().initializeUserDocument()
    val uid = auth.currentUser!!.uid
    users.document(uid).update("approved", approved).await()
    auth.signOut()
    uid
}

/** Writes another user's document directly, as that user's own device and the console would. */
fun putUser(
    name: String,
    approved: Boolean = true,
    online: Boolean = false,
    groupIds: List<String> = emptyList(),
    lastUpdated: Timestamp = Timestamp.now()
): String = runBlocking {
    val uid = "uid-$name"
    users.document(uid).set(
        UserLocation(uid, "$name@mail.example", name, lastUpdated = lastUpdated, online = online, approved = approved, groupIds = groupIds)
    ).await()
    uid
}

fun userDoc(uid: String): UserLocation = runBlocking { users.document(uid).get().await().toObject(UserLocation::class.java)!! }

fun ComposeTestRule.logIn(email: String, password: String = PASSWORD) {
    onNodeWithText("E-mail").performTextReplacement(email)
    onNodeWithText("Пароль").performTextReplacement(password)
    onNodeWithText("Войти").performClick()
    waitForIdle()
}

/** MainActivity as a user starts it; the stand-in keeps its data between tests, but nobody stays signed in. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun signOut() = FirebaseAuth.getInstance().signOut()
}
