/*
 * Maps a list index to the content type that the given function returns for that item.
 */
package com.bralerix.patientapp.bookConsultation

class AttachmentContentTypeLookup<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) {

    operator fun invoke(index: Int): Any? {

        return contentType(items[index])
    }
}
