/*
 * Stores one list-item composable that shows the empty-state graphic with the generic
 * no-appointments title and no-records subtitle.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.NoDataFound

object `ComposableSingletons$PendingAppointmentKt` {
  /**
   * It uses the same drawable and strings as the past list's empty state, so editing those
   * resources changes both.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    NoDataFound(image = R.drawable.ic_no_doc_found, title = stringResource(R.string.no_appointments_yet), subtitle = stringResource(R.string.there_are_no_appointment_records_to_display))
  }
}
