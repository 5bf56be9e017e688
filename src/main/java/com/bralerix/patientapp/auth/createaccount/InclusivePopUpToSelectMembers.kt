/*
 * Sets popUpTo to inclusive, so the target destination is also removed from the back stack.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.PopUpToBuilder

object InclusivePopUpToSelectMembers : (PopUpToBuilder) -> Unit {
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
