/*
 * Click callback that plays a long-press haptic pulse, then toggles the doctor's like through the
 * view model.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.viewmodel.DoctorViewModel

internal class LikeClick(
    private val haptic: HapticFeedback,
    private val doctor: Doctors,
    private val viewModel: DoctorViewModel
) : () -> Unit {
    override fun invoke() {
        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
        val docId = doctor.doctorID ?: ""
        // Exactly 1 counts as liked and is unliked; any other value is liked.
        if (doctor.favorite == 1)
            viewModel.unlikeDoctor(docId)
        else
            viewModel.likeDoctor(docId)
    }
}
