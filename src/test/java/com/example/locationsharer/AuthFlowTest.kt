/*
 * Drives MainActivity's screens through the Compose rule from AppTest, creating accounts with
 * createAccount or the sign-up form and signing in with logIn. Every error text asserted is an
 * exception message from FirebaseAuth, which the screens display unchanged. Accounts and user
 * documents outlive each test while the @After hook only signs out, so each test registers an
 * e-mail no other test uses.
 */
package com.example.locationsharer

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertFalse
import org.junit.Test

/** Start, sign-up, login and waiting for approval, driven through MainActivity. */
class AuthFlowTest : AppTest() {
    @Test
    fun startsOnLogin() {
        // No user is signed in at start, since AppTest signs out after every test.
        rule.onNodeWithText("Вход").assertIsDisplayed()
        rule.onNodeWithText("Войти").assertIsDisplayed()
    }

    @Test
    fun signUp_refusesEmptyFields_backReturnsToLogin_newUserWaitsForApproval() {
        rule.onNodeWithText("Нет аккаунта? Регистрация").performClick()
        rule.onNodeWithText("Назад").performClick()
        rule.onNodeWithText("Вход").assertIsDisplayed()

        rule.onNodeWithText("Нет аккаунта? Регистрация").performClick()
        rule.onNodeWithText("Зарегистрироваться").performClick()
        // Both fields are still empty, so createUserWithEmailAndPassword fails before any account
        // is stored.
        rule.onNodeWithText("Given String is empty or null").assertIsDisplayed()
        rule.onNodeWithText("E-mail").performTextInput("newbie@mail.example")
        rule.onNodeWithText("Пароль").performTextInput(PASSWORD)
        rule.onNodeWithText("Зарегистрироваться").performClick()

        rule.onNodeWithText("Ожидание одобрения").assertIsDisplayed()
        // A successful sign-up also signs the new user in, so currentUser is set and its document
        // can be read back.
        assertFalse(userDoc(FirebaseAuth.getInstance().currentUser!!.uid).approved)
    }

    @Test
    fun login_wrongPasswordStays_approvedUserReachesMap() {
        createAccount("walker@mail.example", approved = true)
        rule.logIn("walker@mail.example", "wrong-password")
        rule.onNodeWithText("The password is invalid.").assertIsDisplayed()
        rule.onNodeWithText("Вход").assertIsDisplayed()

        // logIn replaces the field texts rather than appending, so the earlier wrong password does
        // not stay in front of the right one.
        rule.logIn("walker@mail.example")
        rule.onNodeWithText("Карта").assertIsDisplayed()
    }

    @Test
    fun pendingUser_movesToMapWhenApproved_andItsButtonSignsOut() {
        val uid = createAccount("waiter@mail.example", approved = false)
        rule.logIn("waiter@mail.example")
        rule.onNodeWithText("Выйти").performClick()
        rule.onNodeWithText("Вход").assertIsDisplayed()

        rule.logIn("waiter@mail.example")
        rule.onNodeWithText("Ожидание одобрения").assertIsDisplayed()
        // The update fires every snapshot listener, so the screen must leave the waiting state by
        // itself, with no second login.
        runBlocking { users.document(uid).update("approved", true).await() }
        rule.waitForIdle()
        rule.onNodeWithText("Карта").assertIsDisplayed()
    }
}
