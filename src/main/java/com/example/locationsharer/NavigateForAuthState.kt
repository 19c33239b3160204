/*
 * Sends the user to "login" when there is no user, to "map" when approved, else to
 * "pending_approval"; the route check skips navigation when already there, so repeated calls with
 * unchanged state do nothing.
 */
package com.example.locationsharer

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.google.firebase.auth.FirebaseUser

suspend fun navigateForAuthState(
    navController: NavHostController,
    currentUser: State<FirebaseUser?>,
    isApproved: State<Boolean>
): Unit {
    if (currentUser.value == null) {
        if (navController.currentBackStackEntry?.destination?.route != "login") {
            navController.navigate("login") {
                // popUpTo(0) inclusive clears the entire back stack, so Back cannot reach a screen
                // from the previous auth state.
                popUpTo(0) { inclusive = true }
            }
        }
    } else {
        if (isApproved.value) {
            if (navController.currentBackStackEntry?.destination?.route != "map") {
                navController.navigate("map") {
                    popUpTo(0) { inclusive = true }
                }
            }
        } else {
            if (navController.currentBackStackEntry?.destination?.route != "pending_approval") {
                navController.navigate("pending_approval") {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }
}
