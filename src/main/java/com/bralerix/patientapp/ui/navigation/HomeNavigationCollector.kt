/*
 * Collector for a Boolean saved-state flag: false, including the flow's initial default, is
 * ignored, and each true value received calls navigateToHomeAndClearStack.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.NavHostController

import com.bralerix.patientapp.utils.navigateToHomeAndClearStack

import kotlinx.coroutines.flow.FlowCollector

internal class HomeNavigationCollector(private val navController: NavHostController) :
        FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) navController.navigateToHomeAndClearStack()
    }
}
