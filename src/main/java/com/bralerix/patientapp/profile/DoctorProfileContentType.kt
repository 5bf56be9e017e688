/*
 * Maps a list index to the content type computed from that element.
 */
package com.bralerix.patientapp.profile

internal class DoctorProfileContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
