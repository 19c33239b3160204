/*
 * Returns null as the content type for every user item.
 */
package com.example.locationsharer.ui.screens

internal val UsersTabNullContentType:(Any?)->Any?={null}
