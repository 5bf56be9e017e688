/*
 * Turns a per-file key function into a lookup by index over items.
 */
package com.bralerix.patientapp.bookConsultation

import java.io.File

class BookConsultationItemKey(
    private val key: ((File) -> Any),
    private val items: List<File>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
