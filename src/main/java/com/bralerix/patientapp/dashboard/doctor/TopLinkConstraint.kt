/*
 * Constraint block that pins a composable's top edge to its parent's top edge.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.constraintlayout.compose.ConstrainScope

object TopLinkConstraint : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.top.linkTo(constrainScope.parent.top)
    }
}
