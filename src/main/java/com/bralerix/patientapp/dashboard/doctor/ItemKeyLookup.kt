/*
 * Maps a lazy-list index to the key that key computes for items[index].
 */
package com.bralerix.patientapp.dashboard.doctor

internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
