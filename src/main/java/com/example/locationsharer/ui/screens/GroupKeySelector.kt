/*
 * Maps a group to its id, so groups with equal ids give equal keys.
 */
package com.example.locationsharer.ui.screens

import com.example.locationsharer.data.model.Group

internal val GroupKeySelector:(Group)->Any?={group->group.id}
