/*
 * Turns a list index into the key computed for the item at that position.
 */
package com.bralerix.patientapp.dashboard.home

private class ItemKeyLookup(
    private val key: (item: Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override operator fun invoke(index: Int) = key(items[index])
}
