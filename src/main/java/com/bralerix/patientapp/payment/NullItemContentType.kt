/*
 * Content-type function that gives null for any item.
 */
package com.bralerix.patientapp.payment

object NullItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
