/*
 * Shows the waiting screen for a signed-in user whose account is not yet approved, with a single
 * sign-out button. Leaving this screen is done by MainActivity's effect. Approval moves the user
 * to map, and sign-out moves them to login.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.locationsharer.ui.viewmodel.AuthViewModel

/**
 * Ожидание одобрения администратором. MainActivity moves on to the map once the account is approved.
 */
@Composable
fun PendingApprovalScreen(authViewModel: AuthViewModel, onToLogin: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Ожидание одобрения", style = MaterialTheme.typography.headlineSmall)
        Text("Ваш аккаунт ожидает одобрения администратора.")
        // signOut marks the user offline, signs out and then calls onToLogin, which does nothing
        // here. The route changes because currentUser becomes null.
        Button(onClick = { authViewModel.signOut(onToLogin) }) { Text("Выйти") }
    }
}
