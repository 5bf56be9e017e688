/*
 * Constraint block for ConstraintLayout in Compose that lines up a child's bottom and end edges
 * with those of ivImage.
 */
package com.bralerix.patientapp.profile

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstrainBottomEndToImage(private val ivImage: ConstrainedLayoutReference) :
    (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) = with(c) {
        bottom.linkTo(ivImage.bottom)
        end.linkTo(ivImage.end)
    }
}
