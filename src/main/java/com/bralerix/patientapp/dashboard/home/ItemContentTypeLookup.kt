/*
 * Turns a list index into the content type of the item there; an out-of-range index throws.
 */
package com.bralerix.patientapp.dashboard.home

private class ItemContentTypeLookup(
    private val contentType: (item: Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = contentType(items[index])
}
