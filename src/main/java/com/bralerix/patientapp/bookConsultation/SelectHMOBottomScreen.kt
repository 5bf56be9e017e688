/*
 * Shows a bottom sheet that lists HMOs, lets the user pick one, and on Done books the appointment
 * with that HMO attached to the shared request's payment method. The pending request comes from
 * SharedViewModel state, while the picked HMO lives only in local Compose state, so each time the
 * sheet enters composition it starts with nothing picked. Tapping a row writes the selection. The
 * row borders, icons and the button colour read it. The button's click handler either books and
 * navigates up, or shows a toast when nothing is picked.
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
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun SelectHMOBottomScreen(
    hmoList: List<HmoData>,
    sharedViewModel: SharedViewModel
) {
    // Read through the property delegate each time it is used, including inside the Done click
    // handler, so the copy made there uses the state's value at click time.
    val appointReq by remember { sharedViewModel.appointmentReqItem }
    // Starts as null, so nothing is selected and Done shows its inactive colour until a row is
    // tapped. Being remembered, it survives recomposition but not leaving composition.
    val selectedHmo = remember { mutableStateOf<HmoData?>(null) }
    val navController = LocalNavController.current
    val ctx = LocalContext.current

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topEnd = 40.dp, topStart = 40.dp),
        backgroundColor = white
    ) {
        // For example, a 800dp-tall screen gives a 720dp column. A 420dp screen gives 378dp, so
        // the 400dp floor is used instead.
        Column(
            modifier = Modifier
                // 90% of the screen height, but never below 400dp
                .height(max(LocalConfiguration.current.screenHeightDp.dp * 0.9f, 400.dp))
                .background(color = white)
                .padding(vertical = commonPadding()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A 6dp bar one tenth of the screen width, for example 40dp on a 400dp-wide screen.
            // Clipping it to CircleShape rounds its ends.
            Divider(
                thickness = 6.dp,
                color = borderPurple,
                modifier = Modifier
                    .width(LocalConfiguration.current.screenWidthDp.dp * 0.1f)
                    .clip(CircleShape)
            )

            Text(
                text = stringResource(id = R.string.select_hmo),
                modifier = Modifier.padding(
                    top = commonPadding()
                ), style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 22.sp)
            )

            // weight(1f) gives the list whatever height is left after the bar, title and button,
            // so the button stays at the bottom and the list scrolls inside the fixed-height
            // column.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .padding(top = commonPadding()),
                verticalArrangement = Arrangement.spacedBy(commonPadding())
            ) {
                // Rows are produced by index only, and each row fetches its entry by position in
                // hmoList.
                items(hmoList.size) {
                    val data = hmoList[it]
                    // Selection is decided by equals() against the stored HmoData, so two entries
                    // that compare equal would both show as selected.
                    val isSelected = selectedHmo.value == data
                    // Both selectable and clickable write the same value, so a tap only ever sets
                    // this row as the selection, and tapping it again does not clear it. The
                    // selected row gets a 1dp border in full darkPurple, and the others a 2dp
                    // border at 10% alpha.
                    Row(
                        modifier = Modifier
                            .padding(horizontal = commonPadding())
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(16.dp))
                            .selectable(selected = isSelected, onClick = { selectedHmo.value = data })
                            .border(
                                width = if (isSelected) 1.dp else 2.dp,
                                color = if (isSelected) {
                                    darkPurple
                                } else {
                                    darkPurple.copy(alpha = 0.1f)
                                },
                                shape = RoundedCornerShape(16.dp),
                            )
                            .clickable(
                                indication = ripple(bounded = true, color = darkPurple),
                                interactionSource = remember { MutableInteractionSource() },
                            ) { selectedHmo.value = data }
                            .padding(commonPadding()),
                        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(
                                id = if (isSelected) {
                                    R.drawable.ic_ellipse
                                } else {
                                    R.drawable.ic_ellipse_checked
                                }
                            ), contentDescription = "selection"
                        )

                        // A null hmoName is shown as blank text.
                        Text(
                            text = data?.hmoName ?: "",
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.h2.copy(color = darkPurple)
                        )

                        Image(
                            painter = painterResource(
                                id = R.drawable.ic_hmo
                            ), contentDescription = "hmoSelect"
                        )

                    }
                }
            }

            // The button itself is never disabled. This flag only chooses its colour and which
            // branch the click takes.
            val isEnabled = selectedHmo.value != null
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding()),
                text = stringResource(id = R.string.done),
                backgroundColor = if (isEnabled) {
                    lightPurple
                } else {
                    cadetBlue
                },
                padding = Modifier.padding(minorPadding())
            ) {
                if (isEnabled) {
                    // The request and its payment method are copied, with only hmo replaced. If
                    // appointReq is null, null is passed on. If it has no selectedPaymentMethod,
                    // the copy keeps that null, so the HMO is not attached.
                    sharedViewModel.bookAppointment(
                        appointmentReq = appointReq?.copy(
                            selectedPaymentMethod = appointReq?.selectedPaymentMethod?.copy(
                                hmo = selectedHmo.value
                            )
                        )
                    )

                    // Leaves the sheet as soon as bookAppointment returns. This handler neither
                    // waits on nor checks any booking result.
                    navController.navigateUp()
                } else {
                    // Reached when Done is tapped before any row has been picked.
                    showToast(ctx, "Select Hmo")
                }
            }
        }
    }
}
