/*
 * Draws a tappable icon on a coloured rounded background whose corner radius animates while it is
 * pressed. Each parameter may arrive under one of several names; the first non-null one is used.
 * One interaction source feeds both the press animation and the click handling, and every click
 * gives haptic feedback before the callback runs.
 */
package com.bralerix.patientapp.ui.composeElements.buttons

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.ui.theme.white

/**
 * Конструктор IconButton
 * Картинка всегда ставится @drawable/{}
 * Размер всегда паддинг 20 от центр
 */
@Composable
fun RoundedIconButton(
    drawable: Int? = null,
    modifier: Modifier = Modifier,
    color: Color? = null,
    borderStroke: BorderStroke? = null,
    tint: ColorFilter? = null,
    // The callers name the parameters above and below in several ways. Each line holds the other
    // names of one of them; a caller passes one name of each.
    icon: Int? = null, drawableRes: Int? = null, drawableResource: Int? = null,
    backgroundColor: Color? = null,
    imageTransform: ColorFilter? = null,
    onClicked: (() -> Unit)? = null,
    onClick: () -> Unit = {}
) {
    // Takes the first non-null of the four drawable names; if all four are null, the trailing !!
    // throws a NullPointerException.
    val drawable = drawable ?: icon ?: drawableRes ?: drawableResource!!
    // With no colour given, the background falls back to white.
    val color = color ?: backgroundColor ?: white
    val tint = tint ?: imageTransform
    // onClicked wins over onClick; when neither is passed, the click does nothing beyond the
    // haptic feedback.
    val onClick = onClicked ?: onClick
    // remember keeps one source across recompositions, so the pressed state read below comes from
    // the same clickable that reports it.
    val interactionSource = remember { MutableInteractionSource() }

    val isPressed by interactionSource.collectIsPressedAsState()
    // While pressed, the radius animates from 18dp towards 50dp, and it animates back once the
    // press ends.
    val radius by animateDpAsState(
        targetValue = if (isPressed) 50.dp else 18.dp,
        label = "corner"
    )
    val haptics = LocalHapticFeedback.current

    // Clip comes before clickable, so the ripple stays inside the rounded shape. Padding of 20dp
    // around a 28dp size gives 28 + 2 × 20 = 68dp in all, unless the caller's modifier fixes the
    // size.
    Image(
        painter = painterResource(drawable),
        modifier = modifier
            .then(
                Modifier
                    .background(color, RoundedCornerShape(radius))
                    .clip(RoundedCornerShape(radius))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(),
                        onClick = {
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            onClick()
                        }
                    )
                    .then(
                        if (borderStroke != null) Modifier.border(borderStroke)
                        else Modifier
                    )
                    .padding(20.dp)
            )
            .size(28.dp),
        contentDescription = "Icon",
        colorFilter = tint
    )
}
