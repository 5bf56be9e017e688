/*
 * Anchors a child to the parent's top, start and end edges; its bottom stays unconstrained.
 */
package com.bralerix.patientapp.profile

import androidx.constraintlayout.compose.ConstrainScope

object ConstrainToParentTopStartEnd : (ConstrainScope) -> Unit {
    override fun invoke(c: ConstrainScope) = with(c) {
        top.linkTo(parent.top)
        start.linkTo(parent.start)
        end.linkTo(parent.end)
    }
}
