// Stand-in for Firebase Auth (a sign-in service, not served here): accounts held in memory, with only
// the members that the project calls. See README.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseUser(val uid: String, val email: String?, val displayName: String?)

class AuthResult(val user: FirebaseUser?)

class FirebaseAuth private constructor() {

    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    private class Account(val password: String, val user: FirebaseUser)

    private val accounts = mutableMapOf<String, Account>()
    private val listeners = mutableListOf<AuthStateListener>()

    var currentUser: FirebaseUser? = null
        private set

    /** Refuses an empty field or an e-mail already in use; otherwise signs the new user in. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (email.isEmpty() || password.isEmpty()) return Tasks.forException(IllegalArgumentException("Given String is empty or null"))
        val key = email.lowercase()
        if (key in accounts) return Tasks.forException(Exception("The email address is already in use by another account."))
        val account = Account(password, FirebaseUser(UUID.randomUUID().toString(), email, null))
        accounts[key] = account
        return signedIn(account.user)
    }

    /** Refuses an empty field, an unknown e-mail or a wrong password. */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (email.isEmpty() || password.isEmpty()) return Tasks.forException(IllegalArgumentException("Given String is empty or null"))
        val account = accounts[email.lowercase()]
            ?: return Tasks.forException(Exception("There is no user record corresponding to this identifier."))
        if (account.password != password) return Tasks.forException(Exception("The password is invalid."))
        return signedIn(account.user)
    }

    fun signOut() {
        currentUser = null
        notifyListeners()
    }

    /** The listener hears the current state at once, then every sign-in and sign-out. */
    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        listener.onAuthStateChanged(this)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    private fun signedIn(user: FirebaseUser): Task<AuthResult> {
        currentUser = user
        notifyListeners()
        return Tasks.forResult(AuthResult(user))
    }

    private fun notifyListeners() = listeners.toList().forEach { it.onAuthStateChanged(this) }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
