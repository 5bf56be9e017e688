package com.bralerix.patientapp.dashboard.home

/**
 * Maps a lazy list index to the key of the item at that index.
 */
class ItemKeyFunction<T>(private val key: (T) -> Any?, private val items: List<T>) :
    (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        // p1 must be in 0 until items.size. items must be the same list the lazy list renders, or
        // keys map to the wrong items.
        return key(items[p1])
    }
}
