/*
 * Runs MainActivity under Robolectric, seeding other users with putUser and feeding GPS fixes
 * through the shadow of the system LocationManager. Tests then check the map's entries and the
 * signed-in user's own document, both of which follow Firestore writes without a new login. Only
 * gpsFix_updatesMyDocumentAndEntry grants fine-location permission, and it grants it before
 * logging in.
 */
package com.example.locationsharer

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The map's visible users, sharing my GPS position, and signing out, through MainActivity. */
class MapScreenTest : AppTest() {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /**
     * Enables the GPS provider and delivers one fix at 2 m/s stamped with the current time. It
     * then runs the main looper's pending work and waits for Compose, so the fix is handled and
     * any writes finish before the caller asserts.
     */
    private fun gpsFix(latitude: Double, longitude: Double) {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude; this.longitude = longitude; speed = 2f; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        rule.waitForIdle()
    }

    @Test
    fun map_showsOnlineApprovedGroupMates_live_andNoAdminButtonForUsers() {
        createAccount("viewer@mail.example", approved = true)
        val mate = putUser("mate", online = true)
        putUser("sleeper", online = false)
        rule.logIn("viewer@mail.example")

        rule.onNodeWithText("mate").assertIsDisplayed()
        rule.onNodeWithText("sleeper").assertDoesNotExist()
        rule.onNodeWithContentDescription("Администрирование").assertDoesNotExist()

        // Setting mate offline fires the snapshot listeners, and the entry must vanish without a
        // new login.
        runBlocking { users.document(mate).update("online", false).await() }
        rule.waitForIdle()
        rule.onNodeWithText("mate").assertDoesNotExist()
    }

    @Test
    fun gpsFix_updatesMyDocumentAndEntry() {
        val uid = createAccount("driver@mail.example", approved = true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        rule.logIn("driver@mail.example")
        gpsFix(50.45, 30.52)

        val me = userDoc(uid)
        assertEquals(50.45, me.latitude, 1e-9)
        assertEquals(30.52, me.longitude, 1e-9)
        // Doubles are compared within 1e-9; the float speed 2f reads back as 2.0.
        assertEquals(2.0, me.speed, 1e-9)
        assertTrue(me.online)
        // The entry joins latitude and longitude with a comma, then the speed, here from the
        // 50.45, 30.52, 2f fix.
        rule.onNodeWithText("50.45, 30.52 · 2.0 м/с").assertIsDisplayed()
    }

    @Test
    fun gpsFix_withoutPermission_updatesNothing() {
        val uid = createAccount("hidden@mail.example", approved = true)
        rule.logIn("hidden@mail.example")
        // Without the permission the fix changes nothing: latitude stays 0.0 and online stays
        // false, as createAccount left them.
        gpsFix(1.0, 2.0)
        assertEquals(0.0, userDoc(uid).latitude, 1e-9)
        assertFalse(userDoc(uid).online)
    }

    @Test
    fun signOut_marksMeOffline_andReturnsToLogin() {
        val uid = createAccount("leaver@mail.example", approved = true)
        rule.logIn("leaver@mail.example")
        // Marked online first, so the check below shows sign-out writing false rather than an
        // unchanged value.
        runBlocking { users.document(uid).update("online", true).await() }

        rule.onNodeWithContentDescription("Выйти").performClick()
        rule.onNodeWithText("Вход").assertIsDisplayed()
        assertFalse(userDoc(uid).online)
    }
}
