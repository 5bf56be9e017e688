/*
 * Returns null as the key for any argument, whatever its value.
 */
package com.bralerix.patientapp.bookConsultation

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? = null
}
