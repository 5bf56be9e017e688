/*
 * Turns a content-type function for one doctor into a function of a list index by looking up
 * items[index].
 */
package com.bralerix.patientapp.dashboard.home

import com.bralerix.patientapp.model.Doctors

class ItemContentTypeLambda(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Doctors>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
