/*
 * Content-type function that returns null for every record, so all records share one type.
 */
package com.bralerix.patientapp.bookConsultation

import com.bralerix.patientapp.model.MedicationRecord

object BookConsultationSecondScreenNullContentType : (MedicationRecord) -> Nothing? {
    override fun invoke(record: MedicationRecord): Nothing? = null
}
