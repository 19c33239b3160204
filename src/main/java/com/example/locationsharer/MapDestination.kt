/*
 * Wraps MapScreen as a navigation destination, supplying the AuthViewModel and MapViewModel given
 * at construction, so the screen reads view-model state.
 */
package com.example.locationsharer

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.example.locationsharer.ui.screens.MapScreen
import com.example.locationsharer.ui.viewmodel.AuthViewModel
import com.example.locationsharer.ui.viewmodel.MapViewModel

/**
 * Holds nothing beyond the two view models, which are reused on every recomposition of invoke.
 */
internal class MapDestination(
    private val authViewModel: AuthViewModel,
    private val mapViewModel: MapViewModel
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry): Unit {
        MapScreen(authViewModel = authViewModel, mapViewModel = mapViewModel, onToRadarFeed = { /* La navigazione è gestita dal LaunchedEffect */ })
    }
}
