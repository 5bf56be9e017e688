/*
 * Shows a profile screen for the signed-in user, or for a member when a member id is given, with
 * HomeViewModel as the data source. On first composition it asks the view model for the profile.
 * Three LaunchedEffect blocks then watch the profile, image-update and member-deletion UI states.
 * They copy results into remembered local state or show errors in the shared snackbar host. That
 * local state (loading flag, user data, image link) drives the header image, the name and the
 * texts. The menu rows and the bottom action change with isMember, and each row click goes to a
 * handler built from the nav controller or the shared listener.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.CircularImageWithIcon
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.CustomRowTextWithImage
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

import unnamed.CardSurfaceAllSide

/**
 * memberId picks whose profile is shown: null means the signed-in user, and any non-null value,
 * even an empty string, means a member. The fetch, image-update and deletion results reach this
 * screen only through homeViewModel's state flows, so the same instance must be passed on every
 * composition.
 */
@Composable
fun MyProfileScreen(memberId: String? = null, homeViewModel: HomeViewModel) {
    // Starts false. It becomes true whenever the profile state is neither Error nor Success, for
    // example the initial Idle, and the name text stays hidden while it is true.
    val isLoading = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Snackbar host supplied by an enclosing composition local; errors from all three watched
    // states are shown through it.
    val scaffoldState = LocalSnackBarHostState.current
    // Because of the initialValue, Idle is seen until the flow emits, and the profile effect below
    // treats Idle as loading.
    val updateProfileUIState by homeViewModel.updateImageUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    val getUserProfileUIState by homeViewModel.getUserInfoUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    // Holds the last successfully fetched profile. It stays null until the first Success, so every
    // read of it below has a null fallback.
    val userData = remember { mutableStateOf<UserData?>(null) }
    // Image link shown in the header. Both the profile fetch and a successful image update write
    // it, and whichever arrives last wins.
    val profileImageLink = remember { mutableStateOf("") }
    // Drives every member-versus-own branch below: the toolbar title, the hidden rows, the about
    // section, and the bottom button's label and sheet text.
    val isMember = memberId != null
    // Passed with memberId to getProfileInfo: "1" for a member, "0" for the user's own profile.
    val isMemberStr = if (isMember) "1" else "0"
    val navController = LocalNavController.current
    // Created once when the screen enters composition, capturing that composition's context and
    // nav controller; the terms, privacy and about rows use it.
    val profileScreenListener = remember {
        ProfileCommonListener(context, navController)
    }

    // Re-runs whenever the collected update state changes. An error message goes to the snackbar,
    // and because showSnackbar suspends, a state change cancels the running effect. A Success with
    // an empty string is ignored, so the current image stays.
    LaunchedEffect(key1 = updateProfileUIState) {
        when (updateProfileUIState) {
            is UIState.Error -> {
                scaffoldState.showSnackbar((updateProfileUIState as UIState.Error).message)
            }

            is UIState.Success -> {
                if ((updateProfileUIState as UIState.Success<String>).data.isNotEmpty()) {
                    profileImageLink.value = (updateProfileUIState as UIState.Success<String>).data
                }
            }

            else -> {

            }
        }
    }

    // Keyed on Unit, so the fetch runs once when the screen enters composition and is not repeated
    // on recomposition.
    LaunchedEffect(key1 = Unit) {
        homeViewModel.getProfileInfo(memberId, isMemberStr)
    }

    // Collected without an initial value, which only compiles for a StateFlow, so a current
    // deletion state is always available.
    val deleteMemberUIState = homeViewModel.deleteMemberUIState.collectAsStateWithLifecycle()
    // Only reacts to deletion results; nothing in this screen starts the deletion itself. Error
    // shows the message and keeps the screen, while Success leaves it.
    LaunchedEffect(key1 = deleteMemberUIState.value) {
        when (deleteMemberUIState.value) {
            is UIState.Error -> {
                scaffoldState.showSnackbar((deleteMemberUIState.value as UIState.Error).message)
            }

            is UIState.Success -> {
                // Once the member is removed, their profile no longer applies, so the screen pops
                // back to the previous destination.
                navController.navigateUp()
            }

            else -> {}
        }
    }

    // Maps the fetch state onto the local flags. Error stops loading and shows the message.
    // Success stores the data and derives the image link. Any other state, including the initial
    // Idle, marks loading.
    LaunchedEffect(key1 = getUserProfileUIState) {
        when (getUserProfileUIState) {
            is UIState.Error -> {
                isLoading.value = false
                scaffoldState.showSnackbar((getUserProfileUIState as UIState.Error).message)
            }

            is UIState.Success -> {
                userData.value = (getUserProfileUIState as UIState.Success<UserData>).data
                // Avatar is preferred over profileImage. A null avatar with profileImage "a.jpg"
                // gives "a.jpg", and both null gives "". A non-null but empty avatar still wins
                // and yields "". A link set earlier by an image update is overwritten here.
                profileImageLink.value = userData.value?.avatar ?: userData.value?.profileImage ?: ""
                isLoading.value = false
            }

            else -> {
                isLoading.value = true
            }
        }
    }

    // Screen root; its children are spaced by minorPadding and painted on the AliceBlue
    // background.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .verticalScroll(rememberScrollState())
            .padding(vertical = commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        // The title switches to the member title whenever a member id is present; back simply
        // navigates up.
        BackButtonToolbar(titleText = if (isMember) R.string.member_profile else R.string.profile,
            backClick = {
                navController.navigateUp()
            })
        // Holds everything below the toolbar; weight(1f) gives it the height the toolbar leaves
        // over.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = commonPadding())
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // profile image and name
            ConstraintLayout(Modifier.fillMaxWidth()) {
                // The button's constraints are built from the image reference, so it is laid out
                // relative to the image rather than only to the parent.
                val (iconBtn, profileImage) = createRefs()
                // Image side is 32% of screen width, so a 360dp-wide screen gives 115.2dp. The
                // click handler receives the link's state holder itself rather than its current
                // string.
                CircularImageWithIcon(
                    modifier = Modifier
                        .constrainAs(profileImage, ConstrainToParentTopStartEnd)
                        .size(LocalConfiguration.current.screenWidthDp.dp * .32f),
                    profileImage = profileImageLink.value, // profile image resource
                    placeHolder = R.drawable.profile_place_holder, // place holder image resource
                    imageClick = OpenProfileZoomableImage(navController, profileImageLink)
                )

                // The click handler is built from the nav controller alone. Apart from the profile
                // fetch, the image link only changes through updateImageUIState.
                IconButton(
                    onClick = OpenSelectImageBottomSheet(navController),
                    modifier = Modifier.constrainAs(iconBtn, ConstrainBottomEndToImage(profileImage)),
                    content = ComposableSingletonsMyProfileScreenKt.lambda_1
                )
            }
            // The name animates in once the fetch ends. Until a Success arrives it shows an empty
            // string.
            AnimatedVisibility(visible = !isLoading.value) {
                Text(
                    text = userData.value?.fullDocName ?: "",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.h1.copy(
                        color = darkPurple,
                        fontSize = 22.sp,
                        textAlign = TextAlign.Center
                    )
                )
            }
            /// main card layout
            Text(
                text = stringResource(id = R.string.account),
                modifier = Modifier.padding(top = commonPadding()),
                style = MaterialTheme.typography.h1.copy(
                    color = darkPurple,
                    fontSize = 18.sp
                )
            )
            // Account card: the signed-in user sees six rows, a member only personal information
            // and insurance. Rows that take memberId get null on the user's own profile.
            CardSurfaceAllSide(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_user_icon),
                        titleText = stringResource(id = R.string.personal_information),
                        endImage = painterResource(R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = OpenPersonalInformation(
                                    navController,
                                    memberId
                                )
                            )
                            .padding(commonPadding())
                    )
                    // User account and change password appear only when no member id is given.
                    if (!isMember) {
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_setting_icon),
                            titleText = stringResource(id = R.string.user_account),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = OpenUserAccount(navController))
                                .padding(commonPadding())
                        )
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_change_password),
                            titleText = stringResource(id = R.string.change_password),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable(onClick = OpenChangePassword(navController))
                                .padding(commonPadding())
                        )
                    }
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_insurance),
                        titleText = stringResource(id = R.string.insurance),
                        endImage = painterResource(R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .clickable(
                                onClick = OpenInsurance(
                                    navController,
                                    memberId
                                )
                            )
                            .padding(commonPadding())
                    )
                    // Billing history and the member list are likewise shown only on the user's
                    // own profile.
                    if (!isMember) {
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_bill_history),
                            titleText = stringResource(id = R.string.billing_history),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenBillingHistory(navController))
                                .padding(commonPadding())
                        )
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_my_member),
                            titleText = stringResource(id = R.string.my_members),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenMemberScreen(navController))
                                .padding(commonPadding())
                        )
                    }
                }
            }
            Text(
                text = stringResource(id = R.string.medical_Profile),
                modifier = Modifier.padding(top = commonPadding()),
                style = MaterialTheme.typography.h1.copy(
                    color = darkPurple,
                    fontSize = 18.sp
                )
            )
            // The medical card is shown in both cases, and each of its four handlers receives
            // memberId, null on the user's own profile.
            CardSurfaceAllSide(
                modifier = Modifier.fillMaxWidth()
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_vital_signs),
                        titleText = stringResource(id = R.string.vital_signs),
                        endImage = painterResource(R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                onClick = OpenVitalSigns(
                                    navController,
                                    memberId
                                )
                            )
                            .padding(commonPadding())
                    )
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_allergies),
                        titleText = stringResource(R.string.allergies),
                        endImage = painterResource(id = R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .clickable(onClick = OpenAllergies(navController, memberId))
                            .padding(commonPadding())
                    )
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_medications),
                        titleText = stringResource(id = R.string.medications),
                        endImage = painterResource(R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .clickable(onClick = OpenMedicationDetails(navController, memberId))
                            .padding(commonPadding())
                    )
                    CustomRowTextWithImage(
                        startImage = painterResource(R.drawable.ic_medical_history),
                        titleText = stringResource(id = R.string.medical_History),
                        endImage = painterResource(R.drawable.ic_forward_icon),
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = OpenMedicalHistory(navController, memberId))
                            .padding(commonPadding())
                    )
                }
            }
            // The about card and the logo-and-version row appear only on the user's own profile.
            if (!isMember) {
                Text(
                    text = stringResource(id = R.string.about),
                    modifier = Modifier.padding(top = commonPadding()),
                    style = MaterialTheme.typography.h1.copy(
                        color = darkPurple,
                        fontSize = 18.sp
                    )
                )
                CardSurfaceAllSide(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_help),
                            titleText = stringResource(id = R.string.help),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenHelpCenter(navController))
                                .padding(commonPadding())
                        )
                        // Terms and privacy use the remembered listener plus the current context
                        // instead of the nav controller.
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_terms_conditions),
                            titleText = stringResource(id = R.string.terms_Conditions),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenTermsConditions(profileScreenListener, context))
                                .padding(commonPadding())
                        )
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_privacy_policy),
                            titleText = stringResource(id = R.string.privacy_policy),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenPrivacyPolicy(profileScreenListener, context))
                                .padding(commonPadding())
                        )
                        CustomRowTextWithImage(
                            startImage = painterResource(R.drawable.ic_about),
                            titleText = stringResource(id = R.string.about),
                            endImage = painterResource(R.drawable.ic_forward_icon),
                            modifier = Modifier
                                .clickable(onClick = OpenAbout(profileScreenListener))
                                .padding(commonPadding())
                        )
                    }
                }
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(commonPadding()),
                    verticalAlignment = Alignment.Bottom,
                    horizontalArrangement = Arrangement.spacedBy(commonPadding())
                ) {
                    // Logo width is 40% of screen width, e.g. 144dp on a 360dp-wide screen.
                    Image(
                        painter = painterResource(R.drawable.ic_app_logo),
                        contentDescription = "app logo",
                        modifier = Modifier
                            .width(LocalConfiguration.current.screenWidthDp.dp * .4f)
                    )
                    // The version text comes from the literal passed into the app_version format
                    // string, not from package information.
                    Text(
                        text = stringResource(id = R.string.app_version, "3.0.5"),
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = MaterialTheme.typography.h3.copy(
                            color = darkPurple,
                            fontSize = 14.sp
                        )
                    )
                }
            }
            // Takes whatever height is left in the inner column, pushing the action button to its
            // bottom when the content is short.
            Spacer(modifier = Modifier.weight(1f))
            // One button serves both cases: remove member for a member, logout otherwise. Its
            // click only opens a confirmation sheet and does not itself delete or log out.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth(),
                text = stringResource(id = if (isMember) R.string.remove_member else R.string.logout),
                contentColor = white,
                backgroundColor = darkPurple,
                progressColor = darkPurple,
                contentModifier = Modifier.padding(minorPadding())
            ) {
                // The sheet gets a title, a message, an icon and a confirm label. For a member the
                // message names them from userData, which is read when clicked, so it uses
                // whatever the last Success stored.
                navController.navigate(
                    MsgBottomSheet(
                        context.getString(if (isMember) R.string.are_you_sure_you_want_to_remove_this_member else R.string.proceed_to_log_out),
                        if (isMember) "You’re about to remove ${userData.value?.fullDocName}. Their account information will be permanently deleted." else "Are you sure you want to log out?",
                        R.drawable.ic_logout,
                        if (isMember) "Yes, Proceed Deletion" else "Yes, Proceed"
                    )
                )
            }
        }
    }
}
