/*
 * Draws a rounded button that is swapped for a progress indicator while a loading flag is set.
 * Each setting can come in under several parameter names, and the function first folds every group
 * into one value by taking the first non-null entry or by OR-ing the flags. The merged values then
 * drive a Row that holds two AnimatedVisibility blocks with opposite conditions, so the button and
 * the indicator replace each other. A click gives a long-press haptic pulse and then calls the
 * resolved handler.
 */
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
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white

/**
 * The opt-in covers basicMarquee on the label text. Every alias parameter defaults to null, false
 * or an empty Modifier, so a caller may leave any of them out.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun RoundedButtonWithProgress(
    modifier: Modifier = Modifier,
    rowModifier: Modifier = Modifier,
    buttonText: String? = null,
    buttonColor: Color? = null,
    textColor: Color? = null,
    progress: Boolean = false,
    borderColor: Color? = null,
    textModifier: Modifier = Modifier,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    text: String? = null, label: String? = null, textString: String? = null, title: String? = null, strTile: String? = null, value: String? = null,
    backgroundColor: Color? = null, color: Color? = null, background: Color? = null, bgColor: Color? = null, containerColor: Color? = null,
    backGroundColor: Color? = null, buttonBackGroundColor: Color? = null, buttonBackground: Color? = null, fillColor: Color? = null,
    buttonColors: Color? = null, chevronTintColor: Color? = null,
    contentColor: Color? = null, buttonTextColor: Color? = null, nColor: Color? = null,
    mBorderStroke: Color? = null,
    isLoading: Boolean = false, isAwaitingResponse: Boolean = false, showLoader: Boolean = false, showProgress: Boolean = false,
    loading: Boolean = false, showLoading: Boolean = false, showProgressIndicator: Boolean = false, inProgress: Boolean = false,
    showAnim: Boolean = false,
    padding: Modifier = Modifier, innerPadding: Modifier = Modifier, modifier1: Modifier = Modifier, contentPadding: Modifier = Modifier,
    textPadding: Modifier = Modifier, modifier2: Modifier = Modifier, paddingValues: Modifier = Modifier, centerPadding: Modifier = Modifier,
    modifierButton: Modifier = Modifier, buttonModifier: Modifier = Modifier, paddingModifier: Modifier = Modifier, mPadding: Modifier = Modifier,
    paddings: Modifier = Modifier, innerModifier: Modifier = Modifier, contentModifier: Modifier = Modifier, border: Modifier = Modifier,
    fmWidth: Modifier = Modifier,
    weight: Modifier = Modifier, mWidth: Modifier = Modifier,
    onClick: (() -> Unit)? = null, onButtonClick: (() -> Unit)? = null, onButtonClicked: (() -> Unit)? = null,
    // The indicator shown while loading: its colour and modifier (added to modifier).
    progressColor: Color? = null, loadingColor: Color? = null, progressBarColor: Color? = null,
    progressModifier: Modifier = Modifier, progressIndicatorModifier: Modifier = Modifier, progressBarModifier: Modifier = Modifier,
    applyClick: () -> Unit = {}
) {
    // The first non-null name wins in the order listed, and the result is an empty string if all
    // are null. For example, with buttonText null and title "Save", the label is "Save".
    val label = buttonText ?: text ?: label ?: textString ?: title ?: strTile ?: value ?: ""
    // Falls back to lightPurple when no colour alias is given.
    val buttonColor = buttonColor ?: backgroundColor ?: color ?: background ?: bgColor ?: containerColor ?: backGroundColor
        ?: buttonBackGroundColor ?: buttonBackground ?: fillColor ?: buttonColors ?: chevronTintColor ?: lightPurple
    val textColor = textColor ?: contentColor ?: buttonTextColor ?: nColor ?: white
    // This uses the already merged buttonColor, so when no border colour is passed the border
    // matches the fill. It therefore has to come after the merge above.
    val borderColor = borderColor ?: mBorderStroke ?: buttonColor
    // Any single true flag is enough: isLoading = true with all the others false still hides the
    // button.
    val progress = progress || isLoading || isAwaitingResponse || showLoader || showProgress || loading || showLoading ||
        showProgressIndicator || inProgress || showAnim
    // The modifiers are chained in the order written. Because each default is the empty Modifier,
    // aliases that are left out add nothing.
    val textModifier = textModifier.then(padding).then(innerPadding).then(modifier1).then(contentPadding).then(textPadding)
        .then(modifier2).then(paddingValues).then(centerPadding).then(modifierButton).then(buttonModifier)
        .then(paddingModifier).then(mPadding).then(paddings).then(innerModifier).then(contentModifier).then(border)
    // This one modifier is shared by the Button and the progress indicator, so a width passed
    // through fmWidth applies to both.
    val modifier = modifier.then(fmWidth)
    val rowModifier = rowModifier.then(weight).then(mWidth)
    // onClick takes precedence over the other handler names, and the applyClick default does
    // nothing.
    val applyClick = onClick ?: onButtonClick ?: onButtonClicked ?: applyClick
    // The haptic handle is read during composition, because CompositionLocals cannot be read
    // inside the onClick lambda.
    val feedback = LocalHapticFeedback.current
    Row(
        modifier = rowModifier,
        verticalAlignment = Alignment.Top
    ) {
        // EnterTransition.None and ExitTransition.None make the swap between the button and the
        // indicator happen at once, with no animation.
        AnimatedVisibility(
            visible = !progress, enter = EnterTransition.None, exit = ExitTransition.None
        ) {
            // Besides being hidden, the button is also disabled while progress is true.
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
                // With maxLines = 1, a label too long for the button scrolls sideways through
                // basicMarquee instead of wrapping.
                Text(
                    modifier = textModifier.basicMarquee().align(Alignment.CenterVertically),
                    text = label,
                    maxLines = 1,
                    style = MaterialTheme.typography.h1.copy(
                        color = textColor,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }

        // This block is visible exactly when the button block is not, so the Row shows one of the
        // two.
        AnimatedVisibility(
            visible = progress, enter = EnterTransition.None, exit = ExitTransition.None
        ) {
            // The indicator's colour falls back through the three colour aliases to lightPurple,
            // and its modifier chains the button modifier with the three progress aliases.
            ProgressComposable(
                modifier.then(progressModifier).then(progressIndicatorModifier).then(progressBarModifier),
                progressColor ?: loadingColor ?: progressBarColor ?: lightPurple
            )
        }
    }
}
