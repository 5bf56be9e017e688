/*
 * Turns a per-record key function into a per-index one by looking up the record in items.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicationRecord

class BookConsultationSecondScreenItemKey(
    private val key: (MedicationRecord) -> Any?,
    private val items: List<MedicationRecord>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
