/*
 * Draws a dark purple circle with a 2 dp radius, converted to pixels using the scope's density,
 * centred in the draw area.
 */
package com.bralerix.patientapp.order

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.theme.darkPurple

internal object DarkPurpleDot : (DrawScope) -> Unit {
    override fun invoke(canvas: DrawScope) {
        canvas.drawCircle(
            color = darkPurple,
            radius = with(canvas) { 2.dp.toPx() },
        )
    }
}
