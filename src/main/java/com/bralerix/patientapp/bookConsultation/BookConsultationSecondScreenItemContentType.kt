/*
 * Maps a list index to a content type by applying the function to the record at that index.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicationRecord

class BookConsultationSecondScreenItemContentType(
    private val contentType: (MedicationRecord) -> Any?,
    private val items: List<MedicationRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
