/*
 * Wraps an item-based key function so a lazy list can call it by index.
 */
package com.example.locationsharer.ui.screens

internal fun GroupsTabItemKey(key: (Any?) -> Any?, items: List<Any?>):(Int)->Any? {
    return {index->key(items[index])}
}
