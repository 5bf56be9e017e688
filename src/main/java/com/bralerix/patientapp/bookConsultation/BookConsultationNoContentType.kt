/*
 * A content-type function that returns null for every file, so no types are told apart.
 */
package com.bralerix.patientapp.bookConsultation

import java.io.File

class BookConsultationNoContentType : (File) -> Any? {
    override fun invoke(item: File): Any? {
        return null
    }
}
