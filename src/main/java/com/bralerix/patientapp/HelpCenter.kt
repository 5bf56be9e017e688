/*
 * Builds the help screen as a Compose layout: a toolbar with a back action over a white panel of
 * three tappable rows. Each row pairs a round icon, a bold title with a plain subtitle, and a
 * small forward arrow. The first row calls the context's fbMessenger extension, and the other two
 * pass a fixed web address to openURL. The three rows share the same modifier chain and text
 * styles and differ only in icon, strings and click action, so a layout change must be made to all
 * three to keep them alike.
 */
package com.bralerix.patientapp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.fbMessenger
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.openURL

@Composable
fun HelpCenter() {

    // Read once per composition so that the toolbar's back lambda can trigger haptic feedback
    // without looking up the composition local again.
    val haptic = LocalHapticFeedback.current

    // Supplied through the LocalNavController composition local, so this screen only works inside
    // a tree that provides that local.
    val navController = LocalNavController.current
    // Captured here because the click lambdas run outside composition, where LocalContext.current
    // cannot be read.
    val context = LocalContext.current
    // The AliceBlue background shows only in the minorPadding gap that spacedBy leaves between the
    // toolbar and the white Box.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
    ) {
        // On back press, a LongPress haptic is played first and navigateUp is called next, so the
        // feedback fires even if the back stack has nothing to pop.
        BackButtonToolbar(title = R.string.help_center,
            onBackPress = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            })
        // fillMaxSize inside the Column takes only the height left after the toolbar and the gap.
        // The Box therefore fills the rest of the screen in white even though its rows are
        // shorter.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(white),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Modifier order matters here. The background comes before clickable, so the
                // ripple draws on top of the white. Clickable and drawBehind come before padding,
                // so the touch area and the divider cover the full padded row, not just its
                // content.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .clickable {
                            // fbMessenger is an extension on the captured context, so it runs with
                            // whatever Context the composition supplied.
                            context.fbMessenger()
                        }
                        // divider line along the bottom edge
                        .drawBehind {
                            // Because drawBehind sits before padding, size is the padded row's
                            // size. For example, a row 360 px wide and 80 px high gets a line from
                            // (0,80) to (360,80). The stroke width is in pixels, not dp, so it
                            // looks thinner on denser screens, and half of it falls below the row
                            // edge.
                            drawLine(
                                color = borderPurple,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                                strokeWidth = 2.5f
                            )
                        }.padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                )
                {
                    // align(Alignment.Top) overrides the row's CenterVertically for this icon
                    // only, and the top padding shifts it down to sit by the title. The clip comes
                    // after size, so the circle is cut from the 40dp square.
                    Image(
                        painter = painterResource(id = R.drawable.ic_messanger),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = minorPadding())
                            .size(40.dp)
                            .align(Alignment.Top)
                            .clip(
                                CircleShape
                            )
                    )
                    // weight(1f) gives the text column all the width left after both icons and the
                    // spacing, which pushes the arrow to the row's end.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The h5 style is copied with an explicit 16sp size, so the theme's h5
                        // size is ignored and only its other attributes carry over.
                        Text(
                            text = stringResource(R.string.let_s_Chat_in_Messenger),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // This text uses the same size as the title and differs only in weight.
                        // Its own minorPadding adds to the row's commonPadding.
                        Text(
                            text = stringResource(R.string.our_support_team_typically_replies_in_under_5_minutes),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                    // With a null contentDescription, screen readers skip the arrow, and the row's
                    // texts carry its meaning. The commonPadding top offset lines the arrow up
                    // with the first line of the title.
                    Image(painter = painterResource(id = R.drawable.ic_forward_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = commonPadding())
                            .size(10.dp)
                            .align(Alignment.Top)
                    )
                }
                // Same structure and modifier order as the messenger row; only the icon, strings
                // and click target differ.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .clickable {
                            // The context is passed explicitly to openURL because this lambda runs
                            // after composition, when LocalContext cannot be read.
                            openURL(context, "https://helpdesk.example/tutorial")
                        }
                        .drawBehind {
                            // This divider uses the same geometry as the first row's, so the lines
                            // stay aligned under each full-width row.
                            drawLine(
                                color = borderPurple,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                                strokeWidth = 2.5f
                            )
                        }.padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                )
                {
                    // Same icon treatment as the other rows, so the three icons share a left
                    // column.
                    Image(
                        painter = painterResource(id = R.drawable.ic_how_it_work),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = minorPadding())
                            .size(40.dp)
                            .align(Alignment.Top)
                            .clip(
                                CircleShape
                            )
                    )
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The title keeps the same bold 16sp style as the other rows' titles.
                        Text(
                            text = stringResource(R.string.how_It_Works),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        Text(
                            text = stringResource(R.string.here_you_will_find),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                    // This arrow matches the other rows' arrows in size and offset.
                    Image(painter = painterResource(id = R.drawable.ic_forward_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = commonPadding())
                            .size(10.dp)
                            .align(Alignment.Top)
                    )
                }
                // This is the last row. It still draws a bottom divider, so a line also separates
                // it from the empty white space below.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White)
                        .clickable {
                            // Like the row above, a tap hands a fixed address to openURL with the
                            // captured context.
                            openURL(context, "https://helpdesk.example/faq")
                        }
                        .drawBehind {
                            // This divider is drawn the same way as the two above it.
                            drawLine(
                                color = borderPurple,
                                start = Offset(0f, size.height),
                                end = Offset(size.width, size.height),
                                strokeWidth = 2.5f
                            )
                        }.padding(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                )
                {
                    // Same circle-clipped 40dp icon as the other rows.
                    Image(
                        painter = painterResource(id = R.drawable.ic_faq),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = minorPadding())
                            .size(40.dp)
                            .align(Alignment.Top)
                            .clip(
                                CircleShape
                            )
                    )
                    // weight(1f) again keeps the arrow pinned to the right edge, whatever the
                    // length of the text.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.fAQs),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                        // Long subtitles wrap inside the weighted column rather than pushing the
                        // arrow off screen.
                        Text(
                            text = stringResource(R.string.here_you_will_list_of),
                            modifier = Modifier.padding(minorPadding()),
                            style = MaterialTheme.typography.h5.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Normal
                            )
                        )
                    }
                    // This is the final forward arrow, and it is decorative like the others.
                    Image(painter = painterResource(id = R.drawable.ic_forward_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(top = commonPadding())
                            .size(10.dp)
                            .align(Alignment.Top)
                    )
                }

            }


        }

    }
}
