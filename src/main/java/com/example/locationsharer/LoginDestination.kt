/*
 * Wraps LoginScreen as a navigation destination, handing it the shared AuthViewModel and a
 * callback that pushes the "signup" route.
 */
package com.example.locationsharer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.locationsharer.ui.screens.LoginScreen
import com.example.locationsharer.ui.viewmodel.AuthViewModel

internal class LoginDestination(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        LoginScreen(
            authViewModel = authViewModel,
            onNavigateToSignUp = { navController.navigate("signup") },
            onLoginSuccess = { /* La navigazione è gestita dal LaunchedEffect */ }
        )
    }
}
