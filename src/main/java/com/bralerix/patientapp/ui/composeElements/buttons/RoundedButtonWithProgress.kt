package com.bralerix.patientapp.ui.composeElements.buttons

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.ui.composeElements.bounceClick
import com.bralerix.patientapp.ui.theme.white

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoundedButtonWithProgress(
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    buttonText: String,
    buttonColor: Color,
    textColor: Color = white,
    progress: Boolean = false,
    borderColor: Color = buttonColor,
    textModifier: Modifier = Modifier,
    applyClick: () -> Unit
) {
    // This is read during composition because onClick is not composable and cannot read a
    // CompositionLocal.
    val feedback = LocalHapticFeedback.current
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top
    ) {
        // Exactly one of the two blocks is shown at a time. With no enter or exit transition, the
        // button and the progress indicator swap instantly while progress toggles.
        AnimatedVisibility(
            visible = !progress, enter = EnterTransition.None, exit = ExitTransition.None
        ) {
            // The haptic pulse fires before applyClick runs.
            Button(
                onClick = {
                    feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    applyClick()
                },
                modifier = modifier.bounceClick {},
                enabled = !progress,
                shape = RoundedCornerShape(16.dp),
                border = BorderStroke(1.dp, borderColor),
                colors = ButtonDefaults.buttonColors(backgroundColor = buttonColor)
            ) {
                // With maxLines = 1, basicMarquee scrolls a long label instead of wrapping it.
                // This is the experimental API the opt-in is for.
                Text(
                    modifier = textModifier.basicMarquee().align(Alignment.CenterVertically),
                    text = buttonText,
                    maxLines = 1,
                    style = MaterialTheme.typography.h1.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

        AnimatedVisibility(
            visible = progress, enter = EnterTransition.None, exit = ExitTransition.None
        ) {
            // This receives the same modifier as the button, so size or padding passed by the
            // caller applies to whichever one is shown.
            ProgressComposable(modifier)
        }
    }
}
