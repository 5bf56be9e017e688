package com.bralerix.patientapp.order

import com.bralerix.patientapp.model.Orders

class OrdersItemKey(val items: List<Orders>) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException for an index outside items; otherwise always returns null.
     */
    override fun invoke(it: Int): Any? {
        // The item is looked up, but no content type is given for it
        items[it]
        return null
    }

}
