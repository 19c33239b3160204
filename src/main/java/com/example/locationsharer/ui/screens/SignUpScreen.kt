/*
 * Draws the signup screen on the shared CredentialsForm. It sends the fields to
 * AuthViewModel.signUp and offers a back button that pops to the previous entry.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import com.example.locationsharer.ui.viewmodel.AuthViewModel

/**
 * Экран регистрации. A new user waits for approval; MainActivity's LaunchedEffect routes there.
 */
@Composable
fun SignUpScreen(authViewModel: AuthViewModel, onNavigateBack: () -> Unit, onSignUpSuccess: () -> Unit) {
    CredentialsForm(
        title = "Регистрация",
        submitLabel = "Зарегистрироваться",
        authViewModel = authViewModel,
        onSubmit = { email, password -> authViewModel.signUp(email, password, onSignUpSuccess) }
    ) {
        // onSignUpSuccess above runs only after the account and its user document have both been
        // created.
        TextButton(onClick = onNavigateBack) { Text("Назад") }
    }
}
