/*
 * Footer item of the doctor list that shows a circular spinner only while the view model's
 * listState is PAGINATING. It keeps the ColumnScope so that it can call the column version of
 * AnimatedVisibility, which fades and expands the spinner in and fades and shrinks it out.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable

import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.viewmodel.DoctorViewModel

class PaginatingItem(
    private val scope: ColumnScope,
    private val viewModel: DoctorViewModel
) {
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope
    ) {
        scope.AnimatedVisibility(
            visible = viewModel.listState == ListState.PAGINATING
        ) {
            CircularProgressIndicator()
        }
    }
}
