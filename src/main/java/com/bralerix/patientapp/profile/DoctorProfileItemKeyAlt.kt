/*
 * Maps a list index to the key computed from that element.
 */
package com.bralerix.patientapp.profile

internal class DoctorProfileItemKeyAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
