/*
 * Shows a tall panel that lists HMOs, lets the user pick one and confirms the pick. The pick lives
 * only in a remembered state inside SelectConfirmHmo. Each row reads that state to choose its
 * border and icon, and writes to it when tapped. The Done button reads the same state: when it
 * holds a value, the button passes it to HomeViewModel.addSelectedHmo and then pops the back
 * stack; when it is null, the button shows a toast instead.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.max
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun SelectConfirmHmo(hmoList: List<HmoData?>, homeViewModel: HomeViewModel) {
    // Starts as null, meaning nothing is picked, and lasts across recompositions through remember.
    // Each row compares itself to it with ==, so a null entry in hmoList matches the start value
    // and is drawn as selected. Tapping a null entry leaves the value null, so Done still shows
    // the toast.
    val selectedOption = remember { mutableStateOf<HmoData?>(null) }
    val navController = LocalNavController.current
    val context = LocalContext.current

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
        backgroundColor = white
    ) {
        // The height is 90% of the screen height but never below 400dp. For example, an 800dp
        // screen gives 720dp, while a 400dp screen gives 360dp and is raised to 400dp.
        Column(
            modifier = Modifier
                .height(
                    max(
                        LocalConfiguration.current.screenHeightDp.dp * 0.9f,
                        400.dp
                    )
                )
                .background(white)
                .padding(vertical = commonPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Draws a short rounded bar at the top, 10% of the screen width and 6dp thick. For
            // example, a 360dp-wide screen gives a bar 36dp wide.
            Divider(
                modifier = Modifier
                    .width(
                        LocalConfiguration.current.screenWidthDp.dp * 0.1f
                    )
                    .clip(CircleShape),
                thickness = 6.dp, startIndent = 0.dp, color = borderPurple
            )
            Text(
                text = stringResource(id = R.string.select_hmo),
                modifier = Modifier.padding(top = commonPadding()),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 22.sp)
            )
            // weight(1f) gives the list whatever height the bar, the title and the button leave
            // over, so the button stays at the bottom of the fixed-height column while the list
            // scrolls.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = commonPadding()),
                verticalArrangement = Arrangement.spacedBy(commonPadding())
            ) {
                // Both selectable and clickable set the pick to this row, so a tap on the row
                // selects it either way. The border is full darkPurple at 1dp for the picked row
                // and 2dp at 10% alpha for the others. The clip comes before the click modifiers,
                // which keeps the bounded ripple inside the 16dp rounded corners.
                items(hmoList) { currentItem ->
                    Row(
                        modifier = Modifier
                            .padding(horizontal = commonPadding())
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .selectable(
                                selected = (selectedOption.value == currentItem), onClick = {
                                    selectedOption.value = currentItem
                                }
                            )
                            .border(
                                width = if (selectedOption.value == currentItem) 1.dp else 2.dp,
                                color = if (selectedOption.value == currentItem) darkPurple else darkPurple.copy(
                                    alpha = .1f
                                ),
                                shape = RoundedCornerShape(16.dp)
                            )
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = ripple(
                                    bounded = true,
                                    color = darkPurple
                                )
                            ) {
                                selectedOption.value = currentItem
                            }
                            .padding(commonPadding()),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(minorPadding())
                    ) {
                        // Uses ic_ellipse for the picked row and ic_ellipse_checked for every
                        // other row, matched by the same == test.
                        Image(
                            painter = painterResource(
                                id = if (selectedOption.value == currentItem) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked
                            ), contentDescription = "selection"
                        )
                        // A null entry shows an empty name through orEmpty(), and weight(1f)
                        // pushes the trailing icon to the row's end.
                        Text(
                            text = currentItem?.hmoName.orEmpty(),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.h2.copy(color = darkPurple)
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_hmo),
                            contentDescription = "hmoSelect"
                        )
                    }
                }
            }
            // The button color only signals whether something is picked: lightPurple when a pick
            // exists, cadetBlue when not. onClick runs in both cases, so the null check inside it
            // decides what happens.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding()),
                text = stringResource(id = R.string.done),
                color = if (selectedOption.value != null) lightPurple else cadetBlue,
                onClick = {
                    if (selectedOption.value != null) {
                        // The pick is stored in the view model before the back stack is popped, so
                        // it is saved before this screen closes.
                        homeViewModel.addSelectedHmo(selectedOption.value)
                        navController.popBackStack()
                    } else showToast(context, "Select Hmo")
                }, padding = Modifier.padding(minorPadding())
            )
        }
    }
}
