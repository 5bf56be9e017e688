/*
 * Shows a confirmation bottom sheet: a card with rounded top corners holding a drag handle, an
 * image, a title, a description, a primary button and, optionally, an underlined secondary link. A
 * null title, description or button text falls back to string resources about leaving a form and
 * losing entered data. The sheet reaches the screen below only through the navigation back stack.
 * Both actions close the sheet by leaving the current entry, so it is meant to sit on the back
 * stack as its own entry. Only the primary action writes a result for the screen beneath.
 */
package com.bralerix.patientapp.ui.composeElements.bottomSheets

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * image is a drawable resource id, and buttonColor styles only the primary button.
 * showSecondButton adds a dismiss link that sends no result, so the screen below sees no
 * "onYesClick" flag.
 */
@Composable
fun MsgBottomSheet(
    title: String? = null,
    description: String? = null,
    buttonText: String? = null,
    buttonColor: Color = lightPurple,
    image: Int = R.drawable.ic_are_u_sure,
    showSecondButton: Boolean = false
) {
    // This is read from the composition local, so the sheet must be composed where
    // LocalNavController is provided. Both click handlers use this one controller.
    val navController = LocalNavController.current
    // Only the top corners are rounded, since the card rests against the bottom edge of the
    // screen.
    val shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp)

    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {
        Card(
            modifier = Modifier.fillMaxWidth().align(Alignment.BottomCenter),
            shape = shape,
            backgroundColor = white
        ) {
            Column(
                modifier = Modifier
                    .padding(commonPadding())
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The handle is one tenth of the screen width. For example, a 360dp wide screen
                // gives a 36dp handle.
                val width = LocalConfiguration.current.screenWidthDp.dp * 0.1f
                // RoundedCornerShape(50) means 50 percent of the size, so the 4dp thick bar gets
                // fully rounded, pill-shaped ends.
                Divider(
                    modifier = Modifier
                        .padding(bottom = commonPadding())
                        .width(width)
                        .clip(RoundedCornerShape(50)), color = borderPurple, thickness = 4.dp,
                    startIndent = 0.dp
                )

                // A null contentDescription makes the image decorative to accessibility services.
                // It has no bottom padding because the title's top padding provides the gap.
                Image(
                    painter = painterResource(id = image),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            start = commonPadding(), end = commonPadding(),
                            top = majorPadding(), bottom = 0.dp
                        ),
                )

                // fillMaxWidth together with TextAlign.Center centres every wrapped line of a long
                // title across the card.
                Text(
                    text = title ?: stringResource(id = R.string.are_you_sure),
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.CenterHorizontally)
                        .padding(
                            start = commonPadding(), end = commonPadding(),
                            top = commonPadding(), bottom = 0.dp
                        ),
                    color = darkPurple,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h1.copy(fontSize = 24.sp)
                )

                // Without fillMaxWidth, this text takes only the width it needs, and align keeps
                // that block centred in the column.
                Text(
                    text = description
                        ?: stringResource(id = R.string.you_re_about_to_leave_the_form_all_the_data_you_ve_entered_will_be_lost),
                    modifier = Modifier
                        .align(Alignment.CenterHorizontally)
                        .padding(minorPadding()),
                    color = darkPurple,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h3.copy(fontSize = 16.sp)
                )

                /////////// buttons
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = commonPadding()),
                    text = buttonText ?: stringResource(R.string.yes_go_back),
                    buttonColor = buttonColor,
                    textPadding = Modifier.padding(minorPadding())
                ) {
                    // The previous entry is taken before the pop, because once this sheet is
                    // popped, previousBackStackEntry would point to a different entry. The sheet
                    // closes first and the true flag goes into that entry's savedStateHandle under
                    // "onYesClick" after, so a screen that navigates on it is not popped by this
                    // sheet's own pop. If there is no previous entry, only the pop runs.
                    val screenBelow = navController.previousBackStackEntry
                    navController.popBackStack()
                    screenBelow?.savedStateHandle?.set(
                        "onYesClick",
                        true
                    )
                }
                // The secondary action is composed only when requested, so its remembered
                // interaction source exists only while the flag is true.
                if (showSecondButton){
                    // remember keeps the same interaction source across recompositions. Without
                    // it, a recomposition during a press would lose the ripple's pressed state.
                    val interactionSource = remember { MutableInteractionSource() }
                    // A bounded ripple stays inside the clickable bounds. Those bounds are already
                    // clipped to the 16dp rounded shape, so the ripple has rounded corners too.
                    val indication = ripple(
                        bounded = true,
                        color = darkPurple
                    )
                    // The modifier order matters here. The top padding acts as an outer margin
                    // outside the clickable area. Background and clip come before clickable, so
                    // the ripple is drawn within the rounded shape. The inner padding comes after
                    // clickable, so the whole padded box responds to taps. The handler calls
                    // navigateUp and writes nothing to any savedStateHandle.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = minorPadding())
                            .background(white, RoundedCornerShape(16.dp))
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(interactionSource, indication, onClick = {
                                navController.navigateUp()
                            })
                            .padding(commonPadding()),
                        contentAlignment = Alignment.Center
                    ) {

                        // The text colour is passed through the h2 style's copy, not as a color
                        // argument, and the underline makes the box read as a link, not a button.
                        Text(
                            text = stringResource(R.string.no_I_want_to_continue),
                            style = MaterialTheme.typography.h2.copy(darkPurple),
                            textDecoration = TextDecoration.Underline
                        )
                    }
                }
            }
        }
    }
}
