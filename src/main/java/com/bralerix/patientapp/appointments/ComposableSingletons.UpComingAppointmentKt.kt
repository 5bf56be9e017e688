/*
 * Stores one list-item composable that shows the empty-state graphic for the upcoming appointment
 * list.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.NoDataFound

object `ComposableSingletons$UpComingAppointmentKt` {
  /**
   * The subtitle uses the no-upcoming-appointments-for-today string, not the no-records string
   * used by the past and pending lists.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    NoDataFound(image = R.drawable.ic_no_doc_found, title = stringResource(R.string.no_appointments_yet), subtitle = stringResource(R.string.there_are_no_upcoming_appointment_for_today))
  }
}
