/*
 * Hosts the whole UI in one Compose navigation graph that starts at login. One AuthViewModel is
 * created at activity level and passed to every destination. Its currentUser and isApproved flows
 * drive a LaunchedEffect that moves the graph to login, pending_approval or map whenever either
 * value changes. For that reason the screens' own success callbacks are left empty.
 */
package com.example.locationsharer

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.locationsharer.ui.viewmodel.AuthViewModel

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                Surface {
                    val navController = rememberNavController()
                    // Called directly inside setContent, viewModel() is scoped to the activity
                    // rather than to a back stack entry, so login, signup, pending_approval and
                    // map all share this one instance and its auth listener.
                    val authViewModel: AuthViewModel = viewModel()
                    val currentUser = authViewModel.currentUser.collectAsState()
                    val isApproved = authViewModel.isApproved.collectAsState()

                    // Маршрут выбирается по вошедшему пользователю и его одобрению.
                    LaunchedEffect(currentUser.value, isApproved.value) {
                        // The State objects are passed in rather than their values, so the
                        // function reads whatever is current when the effect runs.
                        navigateForAuthState(navController, currentUser, isApproved)
                    }

                    // Login is composed first on every launch. An already signed-in user is moved
                    // on by the effect above once it runs.
                    NavHost(navController = navController, startDestination = "login") {
                        composable("login") { LoginDestination(authViewModel, navController)(this, it) }
                        composable("signup") { SignUpDestination(authViewModel, navController)(this, it) }
                        composable("pending_approval") { PendingApprovalDestination(authViewModel)(this, it) }
                        // The MapViewModel belongs to the map entry: it is made when the map opens.
                        composable("map") { MapDestination(authViewModel, viewModel())(this, it) }
                    }
                }
            }
        }
    }
}
