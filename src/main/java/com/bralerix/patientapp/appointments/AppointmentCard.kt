/*
 * Renders one appointment as a tappable Compose card. Every field and flag comes from the
 * Appointments object, and the current user and the cancel progress come from two HomeViewModel
 * state flows. The card's actions leave it in three ways: navigation handlers built from the
 * NavController, a cancel handler built around the HomeViewModel, and the onEditClick and
 * onEConsultRequest callbacks supplied by the caller. Which banners, buttons and rows appear is
 * decided again on each recomposition from the appointment's flags and status, so a new emission
 * from either flow redraws the card with current values.
 */
package com.bralerix.patientapp.appointments

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.ErrorRed
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.SeaShell
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.formatDate
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

/**
 * Context is taken as a parameter rather than read from LocalContext, and it is passed on to the
 * appointment's status, purpose and clinic-slip helpers. showMessage only controls whether the
 * chat icon appears in the header row.
 */
@Composable
fun AppointmentCard(
    context: Context,
    appointment: Appointments,
    homeViewModel: HomeViewModel,
    showMessage: Boolean,
    onEditClick: () -> Unit = {},
    onEConsultRequest: (Appointments) -> Unit
) {
    // The NavController comes from a composition local, so an ancestor must provide it. It is
    // handed to each Open… helper below, and each helper returns the click handler that is used.
    val navController = LocalNavController.current
    // Delegated with by, so reading it here subscribes this card to the view model's cancelling
    // state. It is compared with appointment.requestID further down, so only the card whose
    // request is being cancelled shows a spinner on its Cancel button.
    val cancelingRequestId by homeViewModel.cancellingState.collectAsStateWithLifecycle()
    // .value is read straight away, so each emission of userUIState recomposes the card. userData
    // can be null, which is why the id is read through a safe call.
    val currentUser = homeViewModel.userUIState.collectAsStateWithLifecycle().value.userData
    // Computed once per composition and used only to decide whether the "For:" patient banner is
    // drawn.
    val isMember = appointment.isMember(currentUser?.id ?: "")

    // The outline is 18dp in both the clip and the shape, so the content and the elevation shadow
    // follow the same rounded corners. Card draws its surface inside the modifier it is given, so
    // this padding works as the gap around the card.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .padding(commonPadding()),
        shape = RoundedCornerShape(18.dp),
        elevation = 2.dp,
    ) {
        // remember keeps the same interaction source across recompositions. A flow emission that
        // happens during a press then does not reset the ripple.
        val interactionSource = remember { MutableInteractionSource() }
        // Ripple effect
        val customRipple = ripple(
            bounded = true,    // Ensures the ripple stays within the card
            color = lightPurple
        )
        // onClick receives the value returned by OpenAppointmentDetails. That call runs during
        // composition, and the lambda it returns runs on tap. Only bottom padding is set because
        // every child row applies its own horizontal and top insets.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = interactionSource, // Required for interaction
                    indication = customRipple, // Apply the ripple effect
                    onClick = OpenAppointmentDetails(appointment, navController) // Handle the click event
                )
                .padding(bottom = commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // The banner is drawn only for the member case. background is applied before padding,
            // so the purple band fills the full width, including the inner padding. maxLines = 1
            // with basicMarquee makes a long name scroll sideways instead of wrapping.
            if (isMember) {
                Text(
                    text = "For: " + appointment.fullPatientName,
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(darkPurple)
                        .padding(horizontal = commonPadding(), vertical = minorPadding())
                        .basicMarquee(),
                    maxLines = 1,
                    style = MaterialTheme.typography.h1.copy(
                        color = white,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Start
                    ),
                )
            }
            // The header row holds the doctor photo, a text column that takes the leftover width,
            // and the optional chat icon at the end. All three are aligned to the top.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = commonPadding(),
                        end = commonPadding(),
                        top = commonPadding()
                    ),
                horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                verticalAlignment = Alignment.Top
            ) {
                // The image is a square one fifth of the screen width. For example, on a
                // 360dp-wide screen it is 360 × 0.2 = 72dp, and on a 411dp screen it is about
                // 82dp. A null doctorImage is replaced before the call, and the placeholder
                // drawable is passed alongside it.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .size(LocalConfiguration.current.screenWidthDp.dp * 0.2f)
                        .clip(RoundedCornerShape(12.dp)),
                    url = appointment.doctorImage ?: "",
                    defaultPlaceHolder = R.drawable.profile_place_holder
                )
                // weight(1f) gives this column whatever width the image and the chat icon leave
                // over. This keeps the icon at the end of the row instead of letting long text
                // push it out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(2.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The name may use up to two lines and is also wrapped in a marquee.
                    Text(
                        text = appointment.fullDocName,
                        modifier = Modifier.basicMarquee(),
                        maxLines = 2,
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Start
                        )
                    )
                    // A null specialization becomes an empty line, so the status pill below keeps
                    // its place in the column.
                    Text(
                        text = appointment.specialization ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .basicMarquee(),
                        maxLines = 1,
                        style = MaterialTheme.typography.h3.copy(color = darkPurple),
                    )
                    // appointmentStatus(context) is called once for each part it supplies: first
                    // is the label, second is the pill's background and third is the text color.
                    // Each part falls back on its own default. The top padding sits outside the
                    // background and the minorPadding sits inside it, so the colored pill has a
                    // 2dp gap above it and breathing room around the label.
                    Text(
                        text = appointment.appointmentStatus(context).first ?: "",
                        modifier = Modifier
                            .padding(top = 2.dp)
                            .background(
                                appointment.appointmentStatus(context).second ?: white,
                                CircleShape
                            )
                            .padding(minorPadding())
                            .basicMarquee(),
                        color = appointment.appointmentStatus(context).third ?: darkPurple,
                        maxLines = 1,
                        style = MaterialTheme.typography.h1.copy(
                            color = appointment.appointmentStatus(context).third ?: white,
                            fontSize = 12.sp
                        )
                    )
                }
                // The chat icon is shown only when the caller asks for it. Its clickable takes the
                // tap, so the message dialog opens instead of the details route.
                if (showMessage) {
                    // The clip to CircleShape comes before clickable, so the press ripple stays
                    // within the circular icon.
                    Image(
                        painter = painterResource(id = R.drawable.ic_msg_icon),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(onClick = OpenSendMessage(appointment, navController))
                    )
                }
            }
            // The info strip is inset by commonPadding before it is clipped and filled. The
            // AliceBlue band therefore starts and ends inside the card edges rather than touching
            // them.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding())
                    .clip(RoundedCornerShape(18.dp))
                    .background(
                        AliceBlue,
                        RoundedCornerShape(18.dp)
                    )
                    .padding(minorPadding()),
                horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                verticalAlignment = Alignment.Top
            ) {
                // The two halves of the strip each carry weight 0.5. They split the width left
                // after spacing equally, so on a strip with 300dp of free width each half gets
                // 150dp.
                Row(
                    modifier = Modifier.weight(0.5f),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_hospital_icon),
                        contentDescription = null
                    )
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(minorPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The label comes from a string resource, while the value below it comes
                        // from the appointment.
                        Text(
                            stringResource(R.string.purpose),
                            style = MaterialTheme.typography.h3.copy(
                                color = darkPurple,
                                fontSize = 14.sp
                            )
                        )
                        // getPurpose receives the card's context and may return null, which is
                        // shown as an empty line.
                        Text(
                            appointment.getPurpose(context) ?: "",
                            modifier = Modifier.fillMaxWidth(),
                            style = MaterialTheme.typography.h1.copy(
                                color = darkPurple,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                // This second half mirrors the purpose half, with a calendar icon in place of the
                // hospital one.
                Row(
                    modifier = Modifier
                        .weight(0.5f),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_calender),
                        contentDescription = null
                    )
                    // Its spacing is 4dp instead of minorPadding, and the date adds its own 4dp
                    // top padding, which widens the gap under the label.
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            stringResource(R.string.preferred),
                            style = MaterialTheme.typography.h3.copy(
                                color = darkPurple,
                                fontSize = 14.sp
                            )

                        )
                        // A null preferredDate is replaced before the call, so formatDate always
                        // runs on a non-null String with the "MM/dd/yyyy" pattern. A single line
                        // with a marquee keeps a long result from wrapping.
                        Text(
                            (appointment.preferredDate ?: "").formatDate("MM/dd/yyyy"),
                            modifier = Modifier
                                .padding(top = 4.dp)
                                .fillMaxWidth()
                                .basicMarquee(),
                            maxLines = 1,
                            style = MaterialTheme.typography.h3.copy(
                                color = darkPurple,
                                fontSize = 14.sp
                            )
                        )
                        // The time is shown as stored on the appointment, without the formatting
                        // applied to the date.
                        Text(
                            appointment.time ?: "",
                            modifier = Modifier
                                .fillMaxWidth()
                                .basicMarquee(),
                            maxLines = 1,
                            style = MaterialTheme.typography.h1.copy(
                                color = darkPurple,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
            }
            // Example cases: if showEditCancel is true and the pay button is off, the row gets an
            // optional Cancel and an Edit button. If showEditCancel is false and the pay button is
            // on, it gets the red prepayment notice, an optional Cancel and a Pay Bill button. If
            // both are off, this whole block is skipped.
            if (appointment.showEditCancel || appointment.showPayButton()) {
                // The notice depends on showPayButton() alone, so it also appears whenever
                // showEditCancel is true as well.
                if (appointment.showPayButton()) {
                    Text(
                        text =stringResource(R.string.your_doctor_requires_prepayment_in_order_to_confirm_your_online_consultation) ,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = commonPadding())
                            .padding(top = minorPadding()),
                        style = MaterialTheme.typography.h3.copy(
                            color = ErrorRed,
                            fontSize = 14.sp
                        )
                    )
                }
                // Each button's weight modifier is created here because Modifier.weight exists
                // only in RowScope. That is why it is passed in as a separate weight argument
                // rather than built inside the button.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding()),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top
                ) {
                    // Cancel depends on showCancel() on its own, separately from the Edit/Pay
                    // choice. Its spinner shows only when the view model's cancelling id equals
                    // this appointment's requestID. CancelAppointmentAction returns the handler
                    // that works through homeViewModel.
                    if (appointment.showCancel()) {
                        RoundedButtonWithProgress(
                            modifier = Modifier.fillMaxWidth(),
                            weight = Modifier.weight(0.5f),
                            text = stringResource(R.string.cancel),
                            background = white,
                            textColor = darkPurple,
                            showLoading = cancelingRequestId == appointment.requestID,
                            progressColor = darkPurple,
                            border = Modifier.padding(vertical = minorPadding()),
                            onClick = CancelAppointmentAction(appointment, homeViewModel)
                        )
                    }
                    // Edit and Pay Bill share one slot. showEditCancel picks Edit, and otherwise
                    // the row came in through showPayButton(), so Pay Bill is shown.
                    if (appointment.showEditCancel) {
                        RoundedButtonWithProgress(
                            modifier = Modifier.fillMaxWidth(),
                            weight = Modifier.weight(0.5f),
                            text = stringResource(R.string.edit),
                            background = lightPurple,
                            textColor = white,
                            border = Modifier.padding(vertical = minorPadding()),
                            onClick = { onEditClick() }
                        )
                    } else {
                        // The label joins a fixed prefix with amountPayable, so an amount of 500
                        // reads "Pay Bill 500". The tap goes through the handler returned by
                        // OpenPaymentConfirmation.
                        RoundedButtonWithProgress(
                            modifier = Modifier.fillMaxWidth(),
                            weight = Modifier.weight(0.5f),
                            text = "Pay Bill " + appointment.amountPayable,
                            background = lightPurple,
                            textColor = white,
                            border = Modifier.padding(vertical = minorPadding()),
                            onClick = OpenPaymentConfirmation(appointment, navController)
                        )
                    }
                }
            }
            // The Details and clinic-slip row is controlled only by showDetailsAndSlip, separately
            // from the action row above.
            if (appointment.showDetailsAndSlip) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding()),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top
                ) {
                    // No showLoading value is passed, so this button relies on whatever default
                    // RoundedButtonWithProgress declares.
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth(),
                        weight = Modifier.weight(0.5f),
                        text = stringResource(R.string.details),
                        background = white,
                        textColor = darkPurple,
                        progressColor = darkPurple,
                        border = Modifier.padding(vertical = minorPadding()),
                        onClick = OpenPatientAppointmentDetails(appointment, navController)
                    )
                    // The clinic slip is offered only for clinic visits. openClinicSlip is given
                    // the Context parameter of the card.
                    if (appointment.isClinicVisit()) {
                        RoundedButtonWithProgress(
                            modifier = Modifier.fillMaxWidth(),
                            weight = Modifier.weight(0.5f),
                            text = stringResource(R.string.clinic_slip),
                            background = white,
                            textColor = darkPurple,
                            progressColor = darkPurple,
                            border = Modifier.padding(vertical = minorPadding()),
                            onClick = {
                                appointment.openClinicSlip(context)
                            }
                        )
                    }
                }
            }
            // This is a plain String equality, so the e-consult row appears only when status is
            // exactly "2".
            if (appointment.status == "2") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding()),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.Top
                ) {
                    // The whole appointment is passed to the caller's callback. The card does no
                    // navigation of its own for e-consult.
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth(),
                        weight = Modifier.weight(0.5f),
                        text = stringResource(R.string.enter_e_consult),
                        background = lightPurple,
                        textColor = white,
                        border = Modifier.padding(vertical = minorPadding()),
                        onClick = { onEConsultRequest(appointment) }
                    )
                    // It uses the same condition and the same openClinicSlip action as the slip
                    // button in the details row.
                    if (appointment.isClinicVisit()) {
                        RoundedButtonWithProgress(
                            modifier = Modifier.fillMaxWidth(),
                            weight = Modifier.weight(0.5f),
                            text = stringResource(R.string.clinic_slip),
                            background = white,
                            textColor = darkPurple,
                            progressColor = darkPurple,
                            border = Modifier.padding(vertical = minorPadding()),
                            onClick = {
                                appointment.openClinicSlip(context)
                            }
                        )
                    }
                }
            }
            // The queue row has no condition, so every card shows both tiles, whatever the
            // appointment's status or flags.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding()),
                horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                verticalAlignment = Alignment.Top

            ) {
                // The tile is clipped and then filled with the same 18dp shape, so its SeaShell
                // background has rounded corners. Its inner padding comes after the fill so the
                // text sits inside the color.
                Column(
                    modifier = Modifier
                        .weight(0.5f)
                        .clip(RoundedCornerShape(18.dp))
                        .background(
                            SeaShell,
                            RoundedCornerShape(18.dp)
                        )
                        .padding(commonPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.yOUR_QUEUE),
                        modifier = Modifier.fillMaxWidth(),
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start
                        )
                    )
                    // A null queueNo becomes empty text, which leaves the label on its own in the
                    // tile. The 22sp size sets the number apart from the 14sp label.
                    Text(
                        text = appointment.queueNo ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 22.sp,
                        )
                    )
                }
                // Both tiles carry weight 0.5, so the queue tile and the now-serving tile always
                // have equal widths.
                Column(
                    modifier = Modifier
                        .weight(0.5f)
                        .clip(RoundedCornerShape(18.dp))
                        .background(
                            AliceBlue,
                            RoundedCornerShape(18.dp)
                        )
                        .padding(commonPadding()),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.now_SERVING),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 14.sp,
                        )
                    )
                    // currentlyServing follows the same null fallback and 22sp style as the queue
                    // number. The two values line up side by side for comparison.
                    Text(
                        text = appointment.currentlyServing ?: "",
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = MaterialTheme.typography.h1.copy(
                            color = darkPurple,
                            fontSize = 22.sp
                        )
                    )
                }
            }
        }
    }
}
