/*
 * Selects a user's uid, so users with equal uids map to the same value.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.UserLocation

internal val UsersTabUidSelector:(UserLocation)->Any?={user->user.uid}
