/*
 * Stretches a composable over the vertical space between a header's bottom and a button's top.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

class HeaderButtonConstraint(
    val header: ConstrainedLayoutReference,
    val button: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(header.bottom)
        constrainScope.bottom.linkTo(button.top)
        // fillToConstraints makes the height span the two links instead of wrapping the content.
        constrainScope.height = Dimension.fillToConstraints
    }
}
