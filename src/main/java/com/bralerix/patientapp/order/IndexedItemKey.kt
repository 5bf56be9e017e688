package com.bralerix.patientapp.order

// Resolves the key of the item at a given index with an index-aware key selector.
class IndexedItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * index must lie within items, otherwise the list lookup throws.
     */
    override fun invoke(index: Int) = key(index, items[index])
}
