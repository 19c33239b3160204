/*
 * Shows the signed-in user's main screen. A top bar offers sign-out and, for admins, a button that
 * switches to the admin panel. The body shows either that panel or a list of the users in
 * usersLocations. While the screen is composed, ShareLocationUpdates asks for fine location
 * permission and feeds each GPS fix to MapViewModel.updateUserLocation. Sign-out goes through
 * AuthViewModel, and MainActivity's effect leaves this screen once currentUser becomes null.
 */
package com.example.locationsharer.ui.screens

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ListItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.example.locationsharer.ui.viewmodel.AuthViewModel
import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Карта: видимые пользователи, каждый одной строкой (имя, широта, долгота, скорость); no map renderer
 * is named by the code. While shown, each GPS fix is shared. Admins open the admin panel from the top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapScreen(authViewModel: AuthViewModel, mapViewModel: MapViewModel, onToRadarFeed: () -> Unit) {
    val usersLocations by mapViewModel.usersLocations.collectAsState()
    val isAdmin by mapViewModel.isAdmin.collectAsState()
    // Plain remember, so the panel is closed again whenever the map entry is recreated.
    var showAdminPanel by remember { mutableStateOf(false) }
    ShareLocationUpdates(mapViewModel)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Карта") },
                actions = {
                    if (isAdmin) {
                        // The same button opens and closes the panel.
                        IconButton(onClick = { showAdminPanel = !showAdminPanel }) {
                            Icon(Icons.Default.AdminPanelSettings, contentDescription = "Администрирование")
                        }
                    }
                    IconButton(onClick = { authViewModel.signOut() }) {
                        // The sign-out click above passes no callback. Leaving this screen relies
                        // on currentUser turning null.
                        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Выйти")
                    }
                }
            )
        }
    ) { padding ->
        if (showAdminPanel) {
            AdminPanel(mapViewModel, Modifier.padding(padding))
        } else {
            LazyColumn(Modifier.padding(padding)) {
                // Latitude and longitude print with Double's default text. The speed is rounded to
                // one decimal in the device locale, so 3.456 shows as "3.5 м/с", or "3,5 м/с"
                // where a comma is the decimal mark.
                items(usersLocations, key = { it.uid }) { user ->
                    ListItem(
                        headlineContent = { Text(user.displayName) },
                        supportingContent = {
                            Text("${user.latitude}, ${user.longitude} · ${"%.1f".format(user.speed)} м/с")
                        }
                    )
                }
            }
        }
    }
}

/**
 * Asks for ACCESS_FINE_LOCATION if it is not granted yet; once it is, hands every GPS fix to the view model
 * until the screen leaves.
 */
@Composable
private fun ShareLocationUpdates(mapViewModel: MapViewModel) {
    val context = LocalContext.current
    var hasPermission by remember {
        // Read once on first composition. After that, only the launcher result below changes it.
        mutableStateOf(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
    }
    // The result sets the flag to the granted answer, and a change restarts the DisposableEffect
    // keyed on it.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { hasPermission = it }
    // The Unit key runs this once per entry into composition. It asks for permission only if it is
    // still missing.
    LaunchedEffect(Unit) {
        if (!hasPermission) permissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
    }
    // When hasPermission flips from false to true, the old effect is disposed and a new one
    // registers the listener.
    DisposableEffect(hasPermission) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Location speed is a Float in metres per second. It is widened to Double for the view
        // model.
        val listener = LocationListener { mapViewModel.updateUserLocation(it.latitude, it.longitude, it.speed.toDouble()) }
        // Asks for fixes at least 5000 ms apart with a minimum distance of 0 m, so updates come by
        // time and not by movement.
        if (hasPermission) locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 0f, listener)
        // removeUpdates runs on leaving even when nothing was registered, which happens when
        // permission was never granted.
        onDispose { locationManager.removeUpdates(listener) }
    }
}
