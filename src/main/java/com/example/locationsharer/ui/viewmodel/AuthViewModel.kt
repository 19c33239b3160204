/*
 * Holds the Firebase auth state for the whole app and runs login, signup and sign-out. currentUser
 * mirrors FirebaseAuth through a listener kept for the view model's lifetime. isApproved follows
 * it by re-subscribing to the repository's approval stream on each emission. login and signUp
 * share authenticate, which waits for the Firebase task, sets up the user document, then clears
 * the error and calls back. Any failure there becomes errorMessage.
 */
package com.example.locationsharer.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.locationsharer.data.repository.LocationRepository
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

class AuthViewModel : ViewModel() {

    private val auth = FirebaseAuth.getInstance()
    private val repository = LocationRepository()

    /** Текущий пользователь; null, пока никто не вошёл. */
    val currentUser: StateFlow<FirebaseUser?> = callbackFlow {
        // Every listener call pushes the current user. Starting Eagerly with auth.currentUser
        // gives the flow a correct value before the first callback.
        val listener = FirebaseAuth.AuthStateListener { trySend(it.currentUser) }
        auth.addAuthStateListener(listener)
        awaitClose { auth.removeAuthStateListener(listener) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, auth.currentUser)

    /** Одобрен ли текущий пользователь; observed anew after each sign-in or sign-out. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val isApproved: StateFlow<Boolean> = currentUser
        .flatMapLatest { repository.observeCurrentUserApproval() }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** Сообщение об отказе во входе или регистрации. */
    val errorMessage = MutableStateFlow<String?>(null)

    fun login(email: String, password: String, onSuccess: () -> Unit = {}) =
        authenticate(onSuccess) { auth.signInWithEmailAndPassword(email, password) }

    fun signUp(email: String, password: String, onSuccess: () -> Unit = {}) =
        authenticate(onSuccess) { auth.createUserWithEmailAndPassword(email, password) }

    /** Marks the user offline first, then signs out. */
    fun signOut(onSuccess: () -> Unit = {}) {
        // Order matters here. The offline status is written while the user is still signed in, and
        // only then does sign-out happen. A failed write is swallowed, so auth.signOut and
        // onSuccess always run.
        viewModelScope.launch {
            try {
                repository.setUserOnlineStatus(false)
            } catch (_: Exception) {}
            auth.signOut()
            onSuccess()
        }
    }

    /**
     * request only builds the Firebase task, and await suspends until it finishes, throwing on
     * failure.
     */
    private fun authenticate(onSuccess: () -> Unit, request: () -> Task<*>) {
        viewModelScope.launch {
            try {
                request().await()
                // This runs only after Firebase has accepted the user. If it throws, the user
                // stays signed in, errorMessage is set and onSuccess is skipped.
                repository.initializeUserDocument()
                errorMessage.value = null
                onSuccess()
            } catch (e: Exception) {
                // A null exception message falls back to the fixed text.
                errorMessage.value = e.message ?: "Ошибка входа"
            }
        }
    }
}
