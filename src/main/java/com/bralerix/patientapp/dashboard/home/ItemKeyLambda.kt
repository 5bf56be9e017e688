package com.bralerix.patientapp.dashboard.home

import com.bralerix.patientapp.model.Doctors

/**
 * Turns a key function for one doctor into a function of a list index by reading items[index]
 * first.
 */
class ItemKeyLambda(
    private val key: Function1<Any?, Any>,
    private val items: List<Doctors>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
