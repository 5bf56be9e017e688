/*
 * Draws a pill-shaped button: a canvas the size of the outer box paints a dashed rounded outline,
 * and a clickable row on top fills the width with the button color and centers one line of text.
 * The callback runs only when progress is false. Several parameter names feed the same setting,
 * and the first few lines merge them before any drawing happens.
 */
package com.bralerix.patientapp.ui.composeElements.buttons

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * Each alias group has a fixed order of precedence, resolved below, so passing two names for one
 * setting is allowed but only one of them takes effect.
 */
@Composable
fun DottedStrokeBorderButton(
    modifier: Modifier = Modifier,
    buttonText: String? = null,
    buttonColor: Color? = null,
    textColor: Color = lightPurple,
    progress: Boolean = false,
    textModifier: Modifier = Modifier,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    label: String? = null, text: String? = null, title: String? = null,
    color: Color? = null, context: Color? = null,
    padding: Modifier = Modifier, textPadding: Modifier = Modifier, modifier1: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    applyClick: () -> Unit = {}
) {
    // The first non-null name wins, in this order. For example, buttonText = null and label =
    // "Save" gives "Save". If all of them are null, the text is empty.
    val buttonText = buttonText ?: label ?: text ?: title ?: ""
    // If no color name is given, the background falls back to lavender.
    val buttonColor = buttonColor ?: color ?: context ?: lavender
    // All four modifiers are kept, in this order, so textModifier's own elements come before any
    // padding aliases.
    val textModifier = textModifier.then(padding).then(textPadding).then(modifier1)
    // If both callbacks are passed, onClick wins and applyClick is ignored.
    val applyClick = onClick ?: applyClick
    val hapticFeedback = LocalHapticFeedback.current

    Box(modifier = modifier) {
        // Canvas отвечает за рисование пунктирной границы
        Canvas(modifier = Modifier.matchParentSize()) {


            // The dash lengths are in pixels, not dp: 6 px drawn, then 6 px gap, starting at phase
            // 0. The 2f stroke width below is also in pixels, while the corner radius is converted
            // from 16 dp.
            val dashedEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)

            // Рисование закругленной пунктирной рамки
            drawRoundRect(
                brush = SolidColor(lightPurple),  // Цвет линии, можно поменять
                cornerRadius = CornerRadius(16.dp.toPx()),
                style = Stroke(
                    width = 2f,  // Толщина линии
                    pathEffect = dashedEffect
                )
            )
        }

        // Основное содержимое кнопки
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(buttonColor, RoundedCornerShape(16.dp))
                .clip(RoundedCornerShape(16.dp))
                .clickable {
                    // While progress is true, taps are still received by clickable, but they give
                    // no haptic pulse and call no callback.
                    if (!progress) {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        applyClick()
                    }
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // The text takes h1 typography, copied with textColor and centered alignment.
            Text(
                text = buttonText,
                style = MaterialTheme.typography.h1.copy(
                    color = textColor,
                    textAlign = TextAlign.Center,
                ),
                modifier = textModifier
            )
        }
    }
}
