/*
 * Returns null for every item, whatever its type, as the item's content type.
 */
package com.bralerix.patientapp.bookConsultation

object NullContentType {
    operator fun invoke(@Suppress("UNUSED_PARAMETER") item: Any?): Nothing? {
        return null
    }
}
