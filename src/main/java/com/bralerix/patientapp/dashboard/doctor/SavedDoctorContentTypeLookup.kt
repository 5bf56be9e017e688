/*
 * Adapts a per-item content type function to an index-based lookup over items.
 */
package com.bralerix.patientapp.dashboard.doctor

class SavedDoctorContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
