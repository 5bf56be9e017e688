/*
 * Turns a per-file content-type function into a lookup by index over items.
 */
package com.bralerix.patientapp.bookConsultation

import java.io.File

class BookConsultationItemContentType(
    private val contentType: ((File) -> Any?),
    private val items: List<File>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
