/*
 * Callback that just runs the wrapped edit handler when invoked.
 */
package com.bralerix.patientapp.appointments

private class EditAppointmentAction(
    private val onEditClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEditClick()
    }
}
