package com.bralerix.patientapp.dashboard.home

/**
 * Maps a lazy list index to the content type of the item at that index.
 */
class ItemContentTypeFunction<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        // p1 must be a valid index into items. items must be the list being rendered so types
        // match their rows.
        return contentType(items[p1])
    }
}
