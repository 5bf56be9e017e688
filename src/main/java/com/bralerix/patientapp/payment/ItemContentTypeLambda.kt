/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package com.bralerix.patientapp.payment

class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(item: Int): Any? {
        return contentType(items[item])
    }
}
