/*
 * Same flag handling as the home navigation collector: each true value received calls
 * navigateToHomeAndClearStack, while false, including the initial default, does nothing.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.utils.navigateToHomeAndClearStack

import kotlinx.coroutines.flow.FlowCollector

internal class PaymentSdkYesClickCollector(private val navController: NavHostController) :
        FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) navController.navigateToHomeAndClearStack()
    }
}
