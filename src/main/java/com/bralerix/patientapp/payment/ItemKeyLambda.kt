/*
 * Turns an index into a key by applying key to that item.
 */
package com.bralerix.patientapp.payment

class ItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(item: Int): Any {
        return key(items[item])
    }
}
