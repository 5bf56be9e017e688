/*
 * Gives null as the content type for every argument passed in.
 */
package com.bralerix.patientapp.bookConsultation

object NullContentType : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
