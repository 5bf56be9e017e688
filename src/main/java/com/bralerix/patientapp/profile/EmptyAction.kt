/*
 * A callback that does nothing, for any required () -> Unit parameter.
 */
package com.bralerix.patientapp.profile

internal object EmptyAction : () -> Unit {
    override fun invoke() = Unit
}
