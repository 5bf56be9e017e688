/*
 * Makes the popUpTo inclusive, so the inbox entry itself is removed too.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.navigation.PopUpToBuilder

internal object AppNavigationChat88PopUpToInbox : Function1<PopUpToBuilder, Unit> {
    override fun invoke(builder: PopUpToBuilder) {
        builder.inclusive = true
    }
}
