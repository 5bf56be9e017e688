package com.bralerix.patientapp.dashboard.home

/**
 * Default contentType lambda for lazy list items; always returns null.
 */
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        // Every item shares the null content type, so any item's composition can be reused for any
        // other.
        return null
    }
}
