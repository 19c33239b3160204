/*
 * Links the map screen to LocationRepository: four repository flows become StateFlows tied to
 * viewModelScope, and each action method launches a coroutine that makes one repository call. Each
 * StateFlow holds its initial value (an empty list or false) until the repository emits. It keeps
 * collecting for 5000 ms after the last subscriber leaves and then stops.
 */
package com.example.locationsharer.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.locationsharer.data.model.Group
import com.example.locationsharer.data.model.UserLocation
import com.example.locationsharer.data.repository.LocationRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MapViewModel : ViewModel() {

    /**
     * Each view model builds its own repository instance rather than receiving one.
     */
    private val repository = LocationRepository()

    init {
        // Runs once, at construction; any exception from ensureDefaultGroup is discarded so
        // creating the view model never fails because of it.
        viewModelScope.launch {
            try {
                repository.ensureDefaultGroup()
            } catch (_: Exception) {}
        }
    }

    /** Список местоположений пользователей на карте. */
    val usersLocations: StateFlow<List<UserLocation>> =
        repository.getAllUsersLocations()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Reads as false, meaning not an admin, until checkIfAdminState emits.
     */
    val isAdmin: StateFlow<Boolean> =
        repository.checkIfAdminState()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), false)

    val allUsers: StateFlow<List<UserLocation>> =
        repository.observeAllUsers()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val groups: StateFlow<List<Group>> =
        repository.observeGroups()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Fire-and-forget: callers get no result, and unlike ensureDefaultGroup the call is not
     * wrapped in try/catch.
     */
    fun updateUserApproval(uid: String, approved: Boolean) {
        viewModelScope.launch {
            repository.updateUserApproval(uid, approved)
        }
    }

    fun createGroup(name: String) {
        viewModelScope.launch {
            repository.createGroup(name)
        }
    }

    fun renameGroup(groupId: String, newName: String) {
        viewModelScope.launch {
            repository.updateGroupName(groupId, newName)
        }
    }

    fun deleteGroup(groupId: String) {
        viewModelScope.launch {
            repository.deleteGroup(groupId)
        }
    }

    fun addUserToGroup(uid: String, groupId: String) {
        viewModelScope.launch {
            repository.addUserToGroup(uid, groupId)
        }
    }

    fun removeUserFromGroup(uid: String, groupId: String) {
        viewModelScope.launch {
            repository.removeUserFromGroup(uid, groupId)
        }
    }

    /** Отправляет новую позицию текущего пользователя (from a GPS fix). */
    fun updateUserLocation(latitude: Double, longitude: Double, speed: Double) {
        // Like every action here, this coroutine is cancelled if the view model is cleared before
        // the call finishes.
        viewModelScope.launch {
            repository.updateUserLocation(latitude, longitude, speed)
        }
    }

    fun syncAllUsersToDefaultGroup() {
        // Makes the same guarded ensureDefaultGroup call as init.
        viewModelScope.launch {
            try {
                repository.ensureDefaultGroup()
            } catch (_: Exception) {}
        }
    }
}
