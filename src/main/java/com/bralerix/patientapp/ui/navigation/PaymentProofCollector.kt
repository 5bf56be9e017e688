/*
 * Hands each selectedImage path to addPaymentProof as a File; null, such as the initial default,
 * passes through unchanged, and no existence check is made.
 */
package com.bralerix.patientapp.ui.navigation

import com.bralerix.patientapp.viewmodel.HomeViewModel

import java.io.File

import kotlinx.coroutines.flow.FlowCollector

internal class PaymentProofCollector(private val homeViewModel: HomeViewModel) :
        FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        val file = value?.let { File(it) }
        homeViewModel.addPaymentProof(file)
    }
}
