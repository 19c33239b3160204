/*
 * Wraps SignUpScreen as a navigation destination, giving it the shared AuthViewModel and a back
 * callback that pops the stack.
 */
package com.example.locationsharer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.locationsharer.ui.screens.SignUpScreen
import com.example.locationsharer.ui.viewmodel.AuthViewModel

internal class SignUpDestination(
    private val authViewModel: AuthViewModel,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        SignUpScreen(
            authViewModel = authViewModel,
            onNavigateBack = { navController.popBackStack() },
            onSignUpSuccess = { /* La navigazione è gestita dal LaunchedEffect */ }
        )
    }
}
