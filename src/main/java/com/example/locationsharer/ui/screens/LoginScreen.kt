/*
 * Draws the login screen on top of a credentials form that signup reuses. The form keeps the typed
 * values in its own state and hands them to onSubmit only when the button is pressed.
 * LoginScreen's onSubmit calls AuthViewModel.login, whose failures land in errorMessage, which the
 * form shows under the fields. The footer slot lets each screen add its own link.
 */
package com.example.locationsharer.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.locationsharer.ui.viewmodel.AuthViewModel

/**
 * Экран входа. Navigation after a successful login belongs to MainActivity's LaunchedEffect.
 */
@Composable
fun LoginScreen(authViewModel: AuthViewModel, onNavigateToSignUp: () -> Unit, onLoginSuccess: () -> Unit) {
    CredentialsForm(
        title = "Вход",
        submitLabel = "Войти",
        authViewModel = authViewModel,
        onSubmit = { email, password -> authViewModel.login(email, password, onLoginSuccess) }
    ) {
        // Pushes signup above this entry, so signup's back button pops back to here.
        TextButton(onClick = onNavigateToSignUp) { Text("Нет аккаунта? Регистрация") }
    }
}

/**
 * Поля e-mail и пароля, кнопка и сообщение об отказе; общие для входа и регистрации.
 */
@Composable
internal fun CredentialsForm(
    title: String,
    submitLabel: String,
    authViewModel: AuthViewModel,
    onSubmit: (String, String) -> Unit,
    footer: @Composable () -> Unit
) {
    // Plain remember, not rememberSaveable, so the typed text is lost when the screen leaves
    // composition or the activity is recreated.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // The message lives on the shared AuthViewModel and is cleared only by a successful attempt. A
    // failure shown on login therefore still shows after switching to signup.
    val errorMessage by authViewModel.errorMessage.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium)
        OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("E-mail") }, singleLine = true)
        OutlinedTextField(
            password, { password = it }, Modifier.fillMaxWidth(), label = { Text("Пароль") }, singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        errorMessage?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Empty strings are passed on as they are. Any exception from the auth call becomes the
        // error text above.
        Button(onClick = { onSubmit(email, password) }, modifier = Modifier.fillMaxWidth()) { Text(submitLabel) }
        footer()
    }
}
