/*
 * Renders one allergy row of a lazy list as a description card, with the allergy's agent on top
 * and its severity below, null values showing as empty text. Tapping the card is handled by
 * SetAllergyAndAddAction and deleting it by DeleteAllergyAction, both built from this allergy and
 * the view models, navigation controller and appointment request state given to the constructor.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.ui.components.AddDescriptions
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

class AllergyItemContent(
    private val items: List<Allergy>,
    private val sharedViewModel: SharedViewModel,
    private val navController: NavHostController,
    private val appointmentRequest: MutableState<BookPhysicianRequest?>,
    private val homeViewModel: HomeViewModel
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {

        // The index must lie within items, otherwise this lookup throws.
        val allergy = items[index]

        AddDescriptions(
            topSet = allergy.agent.orEmpty(),
            bottomSet = allergy.severity.orEmpty(),
            onClick = SetAllergyAndAddAction(
                sharedViewModel,
                allergy,
                navController,
                appointmentRequest
            ),
            onDelete = DeleteAllergyAction(
                homeViewModel,
                allergy
            )
        )
    }
}
