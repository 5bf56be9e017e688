/*
 * Sets popUpTo to inclusive, so the target destination is popped off the back stack too.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.PopUpToBuilder

object InclusivePopUpToGraph : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
