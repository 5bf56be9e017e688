/*
 * Shows one doctor's public profile and lets the patient share it, mark it as a favourite or move
 * on to booking. The doctor id starts a fetch through the view model, and the resulting UI state
 * is copied into local Compose state: a nullable details object and four state lists for clinics,
 * HMOs, payment methods and hospitals. Everything below the top bar reads only those local copies,
 * so a new Success state replaces what is shown. The favourite toggle edits the local copy at once
 * and then asks the view model to like or unlike. Booking writes a Doctors summary into the shared
 * view model before navigating, so the next screen reads the doctor from there rather than from
 * navigation arguments.
 */
package com.bralerix.patientapp.profile

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Clinic
import com.bralerix.patientapp.model.DoctorProfileDetails
import com.bralerix.patientapp.model.Doctors
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.Hospital
import com.bralerix.patientapp.payment.PaymentMethod
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.SelectMembersScreen
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * The opt-in is needed for basicMarquee, which scrolls the specialization line.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DoctorProfile(
    doctorId: String,
    doctorViewModel: DoctorViewModel,
    isClinicAvailable: String,
    isEConsultAvailable: String,
    sharedViewModel: SharedViewModel
) {
    // Used only by the back button, which gives a long-press haptic before navigating up.
    val feedBack = LocalHapticFeedback.current
    val controller = LocalNavController.current
    // Collected with the lifecycle, so new states are only taken while the screen is at least
    // started; each new value restarts the effect that reads it below.
    val doctorDetailsFlow by doctorViewModel.doctorProfileDetailsUIState.collectAsStateWithLifecycle()
    // Local, mutable copy of the profile. It is filled from Success states and also edited by the
    // favourite toggle, so the heart icon can change before the server answers. It stays null
    // until the first Success with data.
    var doctorDetails: DoctorProfileDetails? by remember { mutableStateOf(null) }
    val context = LocalContext.current
    // These are snapshot state lists, so adding or clearing items recomposes the rows and cards
    // that read them. They live in remember, so they survive recomposition but not recreation of
    // the screen.
    val clinicList = remember { mutableStateListOf<Clinic>() }
    val hmoList = remember { mutableStateListOf<HmoData>() }
    val payMethodList = remember { mutableStateListOf<PaymentMethod>() }
    val hospitalList = remember { mutableStateListOf<Hospital>() }
    // Holds the id of the doctor whose like or unlike request is running; it is compared with
    // doctorId to swap the heart for a spinner.
    val likingState by doctorViewModel.likingState.collectAsStateWithLifecycle()

    // Starts false, so the first frames, before the view model reports Loading, show the full
    // layout with fallback values.
    var loading by remember { mutableStateOf(false) }
    val snackBarHostState = LocalSnackBarHostState.current
    // Screen size in dp from the configuration; several sizes below are fractions of it, e.g. a
    // 360dp wide screen gives a 108dp share button.
    val screenWidth = LocalConfiguration.current.screenWidthDp.dp
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp

    // Keyed on doctorId, so the fetch runs once on entry and again only if a different id is
    // passed in.
    LaunchedEffect(doctorId) {
        doctorViewModel.doctorProfileDetails(doctorId)
    }

    // Keyed on the state value, so each new state cancels the previous run and starts this one; a
    // pending snackbar from an earlier Error is cancelled that way.
    LaunchedEffect(doctorDetailsFlow) {
        when (val result = doctorDetailsFlow) {
            // Loading hides the whole profile and shows the progress indicator in its place.
            UIState.Loading -> {
                loading = true
            }

            UIState.Idle -> {
                loading = false
            }

            is UIState.Success -> {
                // The lists are cleared before refilling so that a second Success replaces items
                // instead of adding duplicates. If data or details is null, details becomes null
                // and all four lists stay empty.
                loading = false
                doctorDetails = result.data?.details
                clinicList.clear()
                hmoList.clear()
                payMethodList.clear()
                hospitalList.clear()
                doctorDetails?.clinic?.let { clinicList.addAll(it) }
                doctorDetails?.hmo?.let { hmoList.addAll(it) }
                doctorDetails?.hospitals?.let { hospitalList.addAll(it) }
                // Payment methods come from the response itself, not from the details object, so
                // they can load even when details is null.
                result.data?.payMethods?.let { payMethodList.addAll(it) }

            }
            is UIState.Error -> {
                // The last loaded profile stays on screen; only the message is shown, and nothing
                // is shown if it is null. showSnackbar suspends until the snackbar is dismissed.
                loading = false
                result.message?.let {
                    snackBarHostState.showSnackbar(it)
                }
            }
        }
    }

    // The share chooser is started for a result; if the returned intent carries a data string,
    // that string is shown as a toast.
    val sharingLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = {
            it.data?.dataString?.let { f -> showToast(context,f) }
        }
    )

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // The top bar is padded by the app bar window insets so the back button sits below the
        // status bar.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .padding(horizontal = minorPadding()),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            IconButton(
                onClick = {
                    feedBack.performHapticFeedback(HapticFeedbackType.LongPress)
                    controller.navigateUp()
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.ic_back_button_profile),
                    contentDescription = "Back Button",
                    modifier = Modifier,
                    tint = Color.Unspecified
                )
            }
            // The share button is hidden while loading, so it cannot be tapped during a fetch.
            if (!loading) {
                // Sized from the screen, e.g. an 800dp tall screen gives a 40dp high button. clip
                // comes before clickable so the ripple stays inside the rounded border.
                Row(
                    modifier = Modifier
                        .height(screenHeight * 0.05f)
                        .width(screenWidth * 0.3f)
                        .border(
                            width = 1.dp,
                            color = darkPurple,
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clip(RoundedCornerShape(16.dp))
                        .clickable {
                            // Without a subdomain the tap does nothing at all; no chooser is
                            // opened.
                            val subdomain = doctorDetails?.subdomain ?: return@clickable
                            // The booking link is built by placing the doctor's subdomain in front
                            // of a fixed host and path.
                            val link = "https://${
                                subdomain
                            }.patientbooking.example/book"
                            // A plain-text ACTION_SEND intent: the subject carries a fixed prefix
                            // joined to the doctor's full name, and the text carries the link.
                            val shareIntent = Intent().apply {
                                action = Intent.ACTION_SEND
                                type = "text/plain"
                                putExtra(Intent.EXTRA_SUBJECT, "CloudPX${doctorDetails?.getFullDocName()}")
                                putExtra(Intent.EXTRA_TEXT, link)
                            }
                            // Wrapping the intent in a chooser makes the system show the app
                            // picker every time instead of using a default app.
                            val shareIntentChooser = Intent.createChooser(shareIntent, "Share")
                            sharingLauncher.launch(shareIntentChooser)
                        }
                        .background(AliceBlue)
                        .padding(horizontal = minorPadding(), vertical = 0.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    Text(
                        text = stringResource(id = R.string.shareProfile),
                        style = MaterialTheme.typography.h2.copy(
                            color = darkPurple,
                            fontSize = 14.sp
                        )
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_share_profile_icon),
                        contentDescription = "Back Button",
                        modifier = Modifier.size(15.dp)
                    )
                }
            }
        }


        // While loading, this whole branch is replaced by the progress indicator in the else
        // branch at the end.
        if (!loading) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding(), vertical = 0.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
                // The photo is 15% of the screen width, e.g. 54dp on a 360dp screen; a null
                // profile URL is passed as an empty string, and the placeholder drawable is given
                // alongside it.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .size(screenWidth * 0.15f)
                        .clip(RoundedCornerShape(12.dp)),
                     url = doctorDetails?.profile ?: "",
                    imgPlaceHolder = R.drawable.profile_place_holder
                )
                Column(
                    modifier = Modifier.padding(horizontal = minorPadding()),
                    verticalArrangement = Arrangement.spacedBy(minorPadding()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // The name is kept to a single line and cut with an ellipsis when too long.
                    Text(
                        text = doctorDetails?.getFullDocName() ?: "",
                        style = MaterialTheme.typography.h1.copy(fontSize = 20.sp),
                        overflow = TextOverflow.Ellipsis,
                        softWrap = false,
                        maxLines = 1
                    )
                    // The specialization also stays on one line, but it scrolls as a marquee when
                    // it is wider than the column, and it keeps repeating because the iteration
                    // count is Int.MAX_VALUE.
                    Text(
                        text = doctorDetails?.specialization ?: "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .basicMarquee(iterations = Int.MAX_VALUE),
                        style = MaterialTheme.typography.h3.copy(color = darkPurple),
                        softWrap = false,
                        maxLines = 1
                    )
                }
            }

            // weight(1f) gives this scrolling column all height left between the header and the
            // bottom bar, so the like and booking buttons stay visible while the content scrolls.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .background(white)
                    .verticalScroll(rememberScrollState())
                    .padding(commonPadding())
                    .padding(bottom = majorPadding()),
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = stringResource(id = R.string.announcements),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )
                // A null announcement falls back to the no-announcements string; an empty string
                // is shown as an empty line.
                Text(
                    text = doctorDetails?.directoryAnnouncement ?: stringResource(id = R.string.no_announcements),
                    style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 14.sp)
                )
                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    // Both columns in this row take equal weight, so specialty and experience each
                    // get half the width.
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(minorPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.specialty),
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                        )
                        // One line per entry of specializationArray; nothing is listed if the
                        // array is null.
                        doctorDetails?.specializationArray?.forEach {
                            Text(
                                text = it,
                                style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                            )
                        }
                        // An empty text adds a blank row with the same style as the entries above
                        // it.
                        Text(
                            text = "",
                            style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                        )
                    }

                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(minorPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.experience),
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                        )
                        // The value is placed straight into the string template, so the text is
                        // whatever yearsExperience turns into, followed by the yrs suffix.
                        Text(
                            text = "${doctorDetails?.yearsExperience} yrs",
                            style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                        )
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.spacedBy(minorPadding())
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(minorPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.subspecialty),
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                        )
                        // The subspecialty column only ever shows its heading followed by two
                        // blank rows.
                        Text(
                            text = "",
                            style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                        )
                        Text(
                            text = "",
                            style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                        )
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f),
                        verticalArrangement = Arrangement.spacedBy(minorPadding()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(id = R.string.consultationAvailability),
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                        )
                        // consultation availability
                        if (doctorDetails?.hasEConsult == "1") {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_online_icon),
                                    contentDescription = "Back Button",
                                    modifier = Modifier
                                        .size(16.dp)
                                )
                                Text(
                                    text = stringResource(id = R.string.online_consult2),
                                    style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                                )
                            }
                        }
                        // Same rule as the e-consult flag above: only the exact string "1" shows
                        // the clinic visit row.
                        if (doctorDetails?.hasClinicVisit == "1") {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(5.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_clinic_icon),
                                    contentDescription = "Back Button",
                                    modifier = Modifier
                                        .size(16.dp)
                                )
                                Text(
                                    text = stringResource(id = R.string.clinic_visit2),
                                    style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                                )
                            }
                        }
                    }
                }

                Text(
                    text = stringResource(id = R.string.hmo),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )

                // A horizontal lazy row with one item per HMO, addressed by index; it is empty
                // until a Success fills hmoList.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                   items(hmoList.size) {
                       // DoctorProfileItemContent(hmoList) returns a function that takes the item
                       // scope and an index, and that function is called at once for each index.
                       DoctorProfileItemContent(hmoList)(this, it)
                   }
                }

                Text(
                    text = stringResource(id = R.string.payment_Method),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Built the same way as the HMO row, from payMethodList and
                    // DoctorProfilePaymentItem.
                    items(payMethodList.size) {
                        DoctorProfilePaymentItem(payMethodList)(this, it)
                    }
                }
                Text(
                    text = stringResource(id = R.string.clinic),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )

                Column(
                    modifier = Modifier
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(minorPadding()),
                    horizontalAlignment = Alignment.Start
                ) {
                    // A plain forEach, not a lazy list, so every clinic card is composed at once
                    // inside the scrolling column.
                    clinicList.forEach {
                        Card(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 0.dp, vertical = minorPadding())
                                .background(white),
                            shape = RoundedCornerShape(18.dp),
                            elevation = 2.dp
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(commonPadding()),
                                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                                horizontalAlignment = Alignment.Start
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Image(
                                        painter = painterResource(id = R.drawable.ic_clinic_deatail_icon),
                                        contentDescription = "",
                                        modifier = Modifier.size(35.dp)
                                    )
                                    Text(
                                        text = it.clinic ?: "",
                                        style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                                    )
                                }
                                // The inner it shadows the clinic; inside this loop it is one
                                // schedule entry, shown as a day line then a time line. A null
                                // schedule shows no entries.
                                it.schedule?.forEach {
                                    Text(
                                        text = it.day ?: "",
                                        style = MaterialTheme.typography.h1.copy(fontSize = 14.sp)
                                    )
                                    Text(
                                        text = it.time ?: "",
                                        style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                                    )
                                }
                                Text(
                                    text = stringResource(id = R.string.Contact),
                                    style = MaterialTheme.typography.h1.copy(fontSize = 14.sp)
                                )
                                Text(
                                    text = it.contactNo ?: "",
                                    style = MaterialTheme.typography.h3.copy(fontSize = 14.sp)
                                )
                                Text(
                                    text = stringResource(id = R.string.address),
                                    style = MaterialTheme.typography.h1.copy(fontSize = 14.sp)
                                )
                                Text(
                                    text = it.address ?: "",
                                    style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
                                )
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                                    verticalAlignment = Alignment.Top
                                ) {
                                    Text(
                                        text = stringResource(id = R.string.fees_amount),
                                        style = MaterialTheme.typography.h1.copy(fontSize = 14.sp)
                                    )
                                    // The fee comes from the doctor's details rather than the
                                    // clinic, so every clinic card shows the same amount.
                                    Text(
                                        text = doctorDetails?.getAmountPayable() ?: "",
                                        style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
                                    )
                                }
                            }
                        }
                    }
                }

                Text(
                    text = stringResource(id = R.string.affilliatedHospitals),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )

                // Each hospital is listed by its clinic field, one line per entry, and nothing is
                // listed when the list is empty.
                hospitalList.forEach {
                   Text(
                       text = it.clinic ?: "",
                       style = MaterialTheme.typography.h3.copy(fontSize = 16.sp)
                   )
                }

                Text(
                    text = stringResource(id = R.string.certifications),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )

                // A fixed text, styled the same way checkValueAndColor styles a missing value, so
                // certifications always look unavailable.
                Text(
                    text = "Not Available",
                    style = MaterialTheme.typography.h3.copy(
                        color = darkPurple.copy(0.7f),
                        fontSize = 16.sp
                    )
                )


                Text(
                    text = stringResource(id = R.string.education),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )

                // Destructures the Pair into text and color; e.g. a null education gives "Not
                // Available" drawn in darkPurple at 70% alpha.
                val (educationText, educationTextColor)  = doctorDetails?.education.checkValueAndColor()

                Text(
                    text = educationText,
                    modifier = Modifier.padding(bottom = commonPadding()),
                    style = MaterialTheme.typography.h3.copy(
                        color = educationTextColor,
                        fontSize = 16.sp
                    )
                )

                Text(
                    text = stringResource(id = R.string.medical_School),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )


                // The medical school section shows the institution field and follows the same
                // missing-value rule as education.
                val (medicalSchoolText, medicalSchoolTextColor)  = doctorDetails?.institution.checkValueAndColor()

                Text(
                    text = medicalSchoolText,
                    modifier = Modifier.padding(bottom = commonPadding()),
                    style = MaterialTheme.typography.h3.copy(
                        color = medicalSchoolTextColor,
                        fontSize = 16.sp
                    )
                )

                Text(
                    text = stringResource(id = R.string.residency),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )


                // Residency follows the same missing-value rule as education.
                val (residencyText, residencyTextColor)  = doctorDetails?.residency.checkValueAndColor()

                Text(
                    text = residencyText,
                    modifier = Modifier.padding(bottom = commonPadding()),
                    style = MaterialTheme.typography.h3.copy(
                        color = residencyTextColor,
                        fontSize = 16.sp
                    )
                )


                Text(
                    text = stringResource(id = R.string.fellowshipTraining),
                    modifier = Modifier.padding(top = minorPadding()),
                    style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                )


                // Fellowship training follows the same missing-value rule as education.
                val (fellowshipTrainingText, fellowshipTrainingTextColor)  = doctorDetails?.fellowshipTraining.checkValueAndColor()

                Text(
                    text = fellowshipTrainingText,
                    modifier = Modifier.padding(bottom = commonPadding()),
                    style = MaterialTheme.typography.h3.copy(
                        color = fellowshipTrainingTextColor,
                        fontSize = 16.sp
                    )
                )
            }

            // The bottom bar sits outside the scrolling column, so it is always visible below the
            // profile content.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.BottomCenter
            ) {
                Row(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .background(white)
                        .padding(
                            horizontal = commonPadding(),
                            vertical = minorPadding()
                        ),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // While the view model reports a like or unlike running for this doctor, the
                    // heart is swapped for a spinner, so it cannot be tapped again until that
                    // request ends.
                    if (likingState == doctorId) {
                        ProgressComposable(modifier = Modifier.size(screenWidth * 0.09f))
                    } else {
                        // The tap area is sized from the screen, e.g. 56dp by 50dp on an 800dp by
                        // 360dp screen.
                        Box(
                            modifier = Modifier
                                .height(screenHeight * 0.07f)
                                .width(screenWidth * 0.14f)
                                .clip(RoundedCornerShape(16.dp))
                                .clickable {
                                    // The local copy is flipped before the view model call, so the
                                    // icon changes at once. When details are null the comparison
                                    // is false, so likeDoctor is called and details stay null. A
                                    // later Success from the flow overwrites this local change.
                                    if (doctorDetails?.favorite == 1) {
                                        doctorDetails = doctorDetails?.copy(favorite = 0)
                                        doctorViewModel.unlikeDoctor(doctorId)
                                    } else {
                                        doctorDetails = doctorDetails?.copy(favorite = 1)
                                        doctorViewModel.likeDoctor(doctorId)
                                    }
                                }
                                .background(AliceBlue)
                                .padding(horizontal = minorPadding(), vertical = 0.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // isFavorite returns a nullable painter; when it or the details are
                            // null, the box is drawn empty with no icon.
                            doctorDetails?.isFavorite()?.let {
                                Image(
                                    painter = it,
                                    contentDescription = "Favourite Button",
                                    modifier = Modifier
                                        .size(30.dp)
                                )
                            }
                        }
                    }
                    // Navigation always happens. If details have not loaded, the doctor is not
                    // stored and the next screen gets no new doctor.
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth(),
                        buttonText = stringResource(id = R.string.book_consultation),
                        buttonColor = lightPurple,
                        buttonTextColor = white,
                        padding = Modifier.padding(vertical = minorPadding()),
                        onClick = {
                            doctorDetails?.let {
                                // The pending request counts passed into this screen and the
                                // e-consult and clinic flags of the loaded profile travel together.
                                sharedViewModel.doctorsItem =
                                    Doctors(
                                        doctorID = doctorId,
                                        lname = it.lName,
                                        fname = it.fName,
                                        mname = it.mName,
                                        onlineStatus = it.onlineStatus,
                                        pendingReqCountEcounsult = isEConsultAvailable,
                                        pendingReqCountClinicVisit = isClinicAvailable,
                                        clinics = clinicList.toList(),
                                        hasEconsult = it.hasEConsult,
                                        hasClinicVisit = it.hasClinicVisit,
                                        specialization = it.specialization,
                                        imgpath = it.profile
                                    )
                            }
                            controller.navigate(SelectMembersScreen)
                        }
                    )
                }
            }
        } else {
            // Shown in place of the header, profile and bottom bar while loading is true.
            ProgressComposable(modifier = Modifier.fillMaxWidth())
        }
    }
}

/**
 * Turns a nullable text into what to show and its color. Null or "" gives "Not Available" in
 * darkPurple at 70% alpha. Any other value, even " ", is returned as is in full darkPurple. For
 * example, "MD" gives ("MD", darkPurple).
 */
fun String?.checkValueAndColor() : Pair<String, Color> {
    // isNullOrEmpty treats only null and a zero-length string as missing, so whitespace passes
    // through unchanged.
    val text = if (this.isNullOrEmpty()) {
        "Not Available"
    } else {
        this
    }
    // This uses the same test as the text, so the faded color always goes with the fallback text
    // and the full color with a real value.
    val color = if (this.isNullOrEmpty()) darkPurple.copy(0.7f) else darkPurple
    // Callers destructure this Pair into a text and a color for one Text.
    return Pair(text, color)
}
