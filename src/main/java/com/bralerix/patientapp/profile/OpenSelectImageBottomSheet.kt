/*
 * Click action that navigates to the image selection bottom sheet, whose route object is built
 * with no arguments.
 */
package com.bralerix.patientapp.profile

import androidx.navigation.NavHostController
import com.bralerix.patientapp.ui.navigation.SelectImageBottomSheet

class OpenSelectImageBottomSheet(private val navController: NavHostController) : () -> Unit {
    override fun invoke() = navController.navigate(SelectImageBottomSheet())
}
