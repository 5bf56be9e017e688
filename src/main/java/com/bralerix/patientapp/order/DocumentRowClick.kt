/*
 * Gives a click callback whose invocation does nothing and returns Unit.
 */
package com.bralerix.patientapp.order

private object DocumentRowClick : () -> Unit {
    override fun invoke() = Unit
}
