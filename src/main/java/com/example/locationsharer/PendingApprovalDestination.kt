/*
 * Wraps PendingApprovalScreen as a navigation destination with only the shared AuthViewModel;
 * holding no NavHostController, it cannot change routes itself, so leaving this screen depends on
 * navigation triggered elsewhere.
 */
package com.example.locationsharer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.locationsharer.ui.screens.PendingApprovalScreen
import com.example.locationsharer.ui.viewmodel.AuthViewModel

internal class PendingApprovalDestination(
    private val authViewModel: AuthViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        PendingApprovalScreen(authViewModel = authViewModel, onToLogin = { /* La navigazione è gestita dal LaunchedEffect */ })
    }
}
