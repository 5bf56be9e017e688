/*
 * Long-press handler for the heart icon: it plays long-press haptic feedback, then unlikes the
 * doctor when favorite is 1 and likes it otherwise, sending an empty id when doctorID is null.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.viewmodel.DoctorViewModel

class LikeToggleAction(
    private val haptic: HapticFeedback,
    private val doctor: Doctors,
    private val viewModel: DoctorViewModel
) : Function0<Unit> {
    override fun invoke() {
        haptic.performHapticFeedback(
            HapticFeedbackType.LongPress
        )

        val doctorId = doctor.doctorID ?: ""
        if (doctor.favorite == 1) {
            viewModel.unlikeDoctor(doctorId = doctorId)
        } else viewModel.likeDoctor(doctorId = doctorId)
    }
}
