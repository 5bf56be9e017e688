/*
 * Maps a lazy-list index to its item's content type by passing items[index] to contentType.
 */
package com.bralerix.patientapp.dashboard.doctor

internal class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
