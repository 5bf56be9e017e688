/*
 * Constraint block that pins a composable's bottom edge to its parent's bottom edge.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.constraintlayout.compose.ConstrainScope

object BottomLinkConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.bottom.linkTo(constrainScope.parent.bottom)
    }
}
