/*
 * Stores two composables for a paged appointment list: an empty-state item with the no-records
 * message, and a loading indicator for the paging state.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading

object `ComposableSingletons$PastAppointmentKt` {
  /**
   * The LazyItemScope receiver means it is emitted as a list item, not as standalone content.
   */
  internal val lambda_1: @Composable LazyItemScope.() -> Unit = {
    NoDataFound(image = R.drawable.ic_no_doc_found, title = stringResource(R.string.no_appointments_yet), subtitle = stringResource(R.string.there_are_no_appointment_records_to_display))
  }

  /**
   * The AnimatedVisibilityScope receiver means it runs inside AnimatedVisibility content, so the
   * loader can animate in and out.
   */
  internal val lambda_2: @Composable AnimatedVisibilityScope.() -> Unit = {
    ShowPagingLoading()
  }
}
