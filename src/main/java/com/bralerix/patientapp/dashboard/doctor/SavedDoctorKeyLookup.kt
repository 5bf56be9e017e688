/*
 * Turns a per-item key function into an index-based key lookup over items.
 */
package com.bralerix.patientapp.dashboard.doctor

class SavedDoctorKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(i: Int): Any = key(items[i])
}
