/*
 * Turns an item-based content-type function into an index-based one through items[index].
 */
package com.example.locationsharer.ui.screens

internal fun GroupsTabContentType(contentType: (Any?) -> Any?, items: List<Any?>):(Int)->Any? {
    return {index->contentType(items[index])}
}
