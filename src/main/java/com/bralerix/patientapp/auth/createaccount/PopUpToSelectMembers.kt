/*
 * Navigation options that pop the back stack up to SelectMembersScreen, using
 * InclusivePopUpToSelectMembers so SelectMembersScreen itself is removed as well.
 */
package com.bralerix.patientapp.auth.createaccount

import androidx.navigation.NavOptionsBuilder
import com.bralerix.patientapp.ui.navigation.SelectMembersScreen

object PopUpToSelectMembers : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(SelectMembersScreen, InclusivePopUpToSelectMembers)
    }
}
