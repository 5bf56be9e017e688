/*
 * Shows the patient's upcoming appointments from HomeViewModel in a pull-to-refresh list, grouped
 * under pinned "Today" and "Upcoming" headers, and offers a bottom-sheet dialog for starting an
 * e-consult. The view model's UI-state flow is collected, and an effect copies each Success
 * payload into a local snapshot list that the LazyColumn renders. A tapped card's callback value
 * goes to confirmationEConsult, and whenever startEConsult holds an appointment with a non-blank
 * appointmentID, ShowDialog is composed. Dismissing the dialog calls confirmationEConsult(null).
 * Confirming it also opens VideoChatViewActivity with a payload built from that appointment.
 */
package com.bralerix.patientapp.appointments

import android.view.Gravity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Appointments
import com.bralerix.patientapp.notification.model.NotificationPayload
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.agora.VideoChatViewActivity
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The Material opt-in covers the pullRefresh APIs, and the Foundation opt-in covers stickyHeader
 * on LazyColumn.
 */
@OptIn(
    ExperimentalMaterialApi::class,
    ExperimentalFoundationApi::class
)
/**
 * Renders the list and the optional e-consult dialog from three view-model flows: the appointment
 * UI state, the refreshing flag and the appointment chosen for an e-consult. It also requests a
 * fresh load when it first enters composition.
 */
@Composable
fun UpcomingAppointment(
    homeViewModel: HomeViewModel
) {
    // Collection follows the lifecycle, so updates arrive only while the screen is at least
    // started. Each new value restarts the LaunchedEffect keyed on it below.
    val upComingAppointmentUIState = homeViewModel.upcomingAppointmentsUIState.collectAsStateWithLifecycle()
    // It survives recompositions and is filled only by the effect below.
    val upComingList = remember {
        // A snapshot list lets clear and addAll trigger recomposition of the LazyColumn without
        // replacing the list object.
        mutableStateListOf<Appointments>()
    }

    val isLoading = remember {
        mutableStateOf(false)
    }

    val context = LocalContext.current
    val refreshing = homeViewModel.upcomingAppointmentsRefreshing.collectAsStateWithLifecycle()
    // Pulling calls getUpcomingAppointments. The spinner stays visible for as long as the view
    // model's refreshing flow is true, not just for the duration of this call.
    val pullRefreshState = rememberPullRefreshState(refreshing.value, {
        homeViewModel.getUpcomingAppointments()
    })

    val appointmentDetails = homeViewModel.startEConsult.collectAsStateWithLifecycle()

    // The dialog is composed only for a non-null value with a non-blank appointmentID. A null or
    // blank ID keeps it hidden, and resetting the value to null removes it on the next
    // recomposition.
    if (appointmentDetails.value != null && appointmentDetails.value?.appointmentID.isNullOrBlank().not()) {
        appointmentDetails.value?.let { ShowDialog(appointment = it) {
            homeViewModel.confirmationEConsult(null)
        } }
    }

    // Keyed on Unit, this effect runs once per entry into composition, not on recompositions. If
    // the screen leaves and re-enters composition, it loads again.
    LaunchedEffect(Unit) {
        homeViewModel.getUpcomingAppointments()
    }

    // React to UIState changes
    LaunchedEffect(upComingAppointmentUIState.value) {
        // An Error leaves upComingList untouched, so the last successful result stays on screen.
        // If nothing loaded yet, the empty-state message shows instead.
        when (val state = upComingAppointmentUIState.value) {
            is UIState.Error -> {
                isLoading.value = false
            }

            is UIState.Idle -> {
                isLoading.value = true
            }

            is UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Success -> {
                isLoading.value = false
                // Clearing first makes each Success replace the list rather than append to it.
                // This stops repeated emissions from duplicating cards. An empty payload leads to
                // the empty-state view.
                upComingList.clear()
                upComingList.addAll(state.data) // Update the list with response data
            }
        }
    }

    // The pullRefresh modifier on the enclosing Box receives the LazyColumn's nested scroll, so
    // overscrolling the list at the top drives the refresh gesture. TopCenter places the indicator
    // there.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopCenter
    ) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            reverseLayout = false,
            verticalArrangement = if (upComingList.isEmpty()) Arrangement.Center else Arrangement.Top
        ) {
            if (upComingList.isNotEmpty()) {
                val activeAppointmentsList = upComingList
                // The date is formatted as MM/dd/yyyy in the default locale and compared with
                // preferredDate by exact string equality. A preferredDate without leading zeros or
                // with a time part therefore lands in "Upcoming".
                val today =
                    SimpleDateFormat("MM/dd/yyyy", Locale.getDefault()).format(Date())
                // groupBy keeps keys in order of first appearance, and keeps list order inside
                // each group. For a list of [tomorrow's visit, today's visit], "Upcoming" is
                // emitted before "Today".
                val groupedAppointments = activeAppointmentsList.groupBy {
                    if (it.preferredDate == today) "Today" else "Upcoming"
                }
                // Each group adds one sticky header followed by its cards. The header stays pinned
                // while its own cards scroll beneath it.
                groupedAppointments.forEach { (header, appointments) ->

                    stickyHeader {
                        // The white background hides the cards scrolling under the pinned header.
                        Text(
                            text = header,
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(white)
                                .padding(
                                    start = commonPadding(),
                                    top = commonPadding(),
                                    end = commonPadding(),
                                    bottom = 0.dp
                                ),
                            style = MaterialTheme.typography.h1.copy(
                                fontSize = 18.sp,
                                color = darkPurple,
                                textAlign = TextAlign.Start
                            ),
                        )
                    }
                    // Items are addressed only by index within the group, with no stable keys.
                    items(appointments.size) { index ->
                        val appointment = appointments[index]
                        // The card's callback value is passed to confirmationEConsult. The dialog
                        // above appears only once startEConsult holds a non-blank appointmentID.
                        AppointmentCard(context, appointment, homeViewModel, true) {
                            homeViewModel.confirmationEConsult(it)
                        }
                    }
                }
            } else {
                // This single item is shown whenever the list is empty: before the first Success,
                // after an error with no earlier data, or when the data is empty.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = commonPadding(),
                                vertical = majorPadding()
                            )
                            .background(Color.White)
                            .padding(commonPadding()),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Icon(
                            painter = painterResource(R.drawable.ic_calendar_clock),
                            contentDescription = "",
                            modifier = Modifier.size(30.dp),
                            tint = darkPurple
                        )

                        Text(
                            text = "No Upcoming Appointments",
                            style = TextStyle(
                                fontSize = 16.sp,
                                color = darkPurple,
                                fontWeight = FontWeight.Medium
                            ),
                            modifier = Modifier.padding(start = minorPadding())
                        )
                    }
                }
            }
        }
        // Declared after the LazyColumn, the indicator draws on top of it. With scale = true it
        // grows with the pull distance.
        PullRefreshIndicator(
            refreshing.value,
            pullRefreshState,
            Modifier
                .size(40.dp),
            backgroundColor = white,
            contentColor = lightPurple,
            scale = true
        )
    }
}

/**
 * A bottom-anchored sheet that asks the user to start an e-consult for the given appointment.
 * Every exit path, whether back press, outside tap, confirm or "Not now", ends in onDismiss.
 */
@Composable
fun ShowDialog(appointment: Appointments, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // Back press and outside taps both route to onDismiss. Turning off usePlatformDefaultWidth
    // lets the card span the full screen width.
    Dialog(
        onDismissRequest = {
            onDismiss.invoke()
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        // The dialog's content view is hosted in a parent that exposes the dialog window. Setting
        // its gravity to BOTTOM pins the sheet to the screen's lower edge. This runs on each
        // recomposition and sets the same value each time.
        val dialogWindowProvider = LocalView.current.parent as DialogWindowProvider
        dialogWindowProvider.window.setGravity(Gravity.BOTTOM)
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            // Rounding only the top corners gives the card a bottom-sheet shape flush with the
            // screen edge.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
                backgroundColor = white,
            ) {
                Column(
                    modifier = Modifier
                        .padding(commonPadding())
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    val configuration = LocalConfiguration.current
                    // The drag-handle divider is 10% of the screen width, so a 360dp-wide screen
                    // gets a 36dp handle.
                    val screenWidth = configuration.screenWidthDp
                    Divider(
                        modifier = Modifier
                            .padding(bottom = commonPadding())
                            .width(screenWidth.dp * 0.1f)
                            .clip(CircleShape),
                        color = borderPurple,
                        thickness = 4.dp,
                        startIndent = 0.dp
                    )

                    Image(
                        painter = painterResource(id = R.drawable.ic_e_consult),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = commonPadding())
                            .padding(top = majorPadding())
                    )

                    Text(
                        text = stringResource(R.string.start_e_consult),
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)
                            .padding(horizontal = commonPadding())
                            .padding(top = commonPadding()),
                        style = MaterialTheme.typography.h1.copy(
                            fontSize = 24.sp
                        ),
                        color = darkPurple,
                        fontWeight = FontWeight.Medium,
                        textAlign = TextAlign.Center
                    )

                    Text(
                        text = stringResource(R.string.you_will_be_waiting_for_the_doctor_to_join_the_call),
                        modifier = Modifier
                            .align(Alignment.CenterHorizontally)
                            .padding(minorPadding()),
                        style = MaterialTheme.typography.h3.copy(
                            fontSize = 16.sp
                        ),
                        color = darkPurple,
                        textAlign = TextAlign.Center
                    )

                    // On confirm, the call is opened only for a non-blank ID. The dialog is
                    // dismissed either way.
                    RoundedButtonWithProgress(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = commonPadding()),
                        text = stringResource(R.string.yes_start_e_consult),
                        color = lightPurple,
                        innerModifier = Modifier
                            .padding(minorPadding())
                    ) {
                        // Null optional fields become empty strings in the payload, and action is
                        // fixed to "start_econsult" for VideoChatViewActivity.
                        if (appointment.appointmentID.isNullOrBlank().not())
                            VideoChatViewActivity.open(
                                context = context,
                                notificationPayload = NotificationPayload(
                                    doctorName = appointment.fullDocName,
                                    practice = appointment.specialization ?: "",
                                    patientID = appointment.patientID ?: "",
                                    doctorID = appointment.doctorID ?: "",
                                    appointmentID = appointment.appointmentID,
                                    doctorProfile = appointment.doctorImage ?: "",
                                    action = "start_econsult",
                                    patientName = appointment.fullPatientName
                                )
                            )

                        // Dismissing after the launch resets the chosen appointment through the
                        // caller's onDismiss, so the sheet does not reappear when the user
                        // returns.
                        onDismiss.invoke()
                    }

                    // Remembered so the ripple keeps its press state across recompositions.
                    val interaction = remember {
                        MutableInteractionSource()
                    }

                    val rippleIndication = ripple(
                        bounded = true,
                        color = darkPurple
                    )

                    // The background and clip come before clickable, so the ripple is confined to
                    // the rounded shape. The padding after clickable lies inside the touch area,
                    // which makes the whole padded box tappable.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = minorPadding())
                            .background(
                                white,
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(
                                interactionSource = interaction,
                                indication = rippleIndication
                            ) {
                                onDismiss.invoke()
                            }
                            .padding(commonPadding()),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = stringResource(R.string.not_now),
                            modifier = Modifier,
                            textDecoration = TextDecoration.Underline,
                            style = MaterialTheme.typography.h2.copy(
                                color = darkPurple
                            )
                        )
                    }

                }
            }
        }
    }
}
