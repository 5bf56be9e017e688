/*
 * Shows the patients a consultation can be booked for and starts a booking for the one picked.
 * SelectMembersScreen asks HomeViewModel for members once, then rebuilds a local list from each
 * Success state with the signed-in user first, and shows any Error message in a snackbar. Each row
 * is a MemberItem, which hands a BookPhysicianRequest to SharedViewModel before it navigates, so
 * the choice is stored before the next screen opens. A back button scrolls with the list, and an
 * add-member button stays pinned below it.
 */
package com.bralerix.patientapp.appointments

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.BookConsultationFirstScreen
import com.bralerix.patientapp.ui.navigation.CompleteYourAccount
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.UniqueCode
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun SelectMembersScreen(
    sharedViewModel: SharedViewModel,
    homeViewModel: HomeViewModel
) {
    val navController = LocalNavController.current
    val hapticFeedback = LocalHapticFeedback.current
    val snackbarHostState = LocalSnackBarHostState.current
    val membersResponseUiState =
        homeViewModel.getMembersUIState.collectAsStateWithLifecycle()
    // Nothing here fetches the user, so userData can be null; the first row then has a null id and
    // empty name parts.
    val userUIState = homeViewModel.userUIState.collectAsStateWithLifecycle()
    // This value is captured by the effect below and is one of its keys, so the first list entry
    // is rebuilt when the profile changes.
    val mainUserProfile = userUIState.value.userData
    // Held with remember, so the entries survive recomposition but not recreation of the screen.
    // Changes to this snapshot list recompose the LazyColumn.
    val membersList = remember {
        mutableStateListOf<Members>()
    }
    // Keyed on Unit, so the request is made once when the screen enters composition. Its result
    // arrives through getMembersUIState, which the effect below watches.
    LaunchedEffect(Unit) {
        homeViewModel.getMembers()
    }

    // Keyed on the members state and the profile, so this reruns whenever either changes. A Success
    // that arrives again rebuilds the list rather than appending to it.
    LaunchedEffect(membersResponseUiState.value, mainUserProfile) {
        // Loading and any other state fall to the empty branch and leave the list as it was, so
        // rows from an earlier Success stay on screen.
        when (val state = membersResponseUiState.value) {
            is UIState.Success -> {
                membersList.clear()
                // The signed-in user is listed first, followed by the fetched members.
                membersList.add(
                    Members(
                        mainUserProfile?.id,
                        mainUserProfile?.middleName ?: "",
                        mainUserProfile?.lastName ?: "",
                        mainUserProfile?.firstName ?: "",
                        profileComplete = if (mainUserProfile?.isProfileComplete() == true) 1 else 0,
                        imageProfile = mainUserProfile?.avatar ?: ""
                    )
                )
                // state.data is appended as given, with no filtering against the holder's entry.
                membersList.addAll(state.data)
            }
            is UIState.Error -> {
                // showSnackbar suspends until the snackbar is dismissed. If either key changes
                // first, the effect restarts and this call is cancelled.
                snackbarHostState.showSnackbar(message = state.message)
            }
            else -> {

            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue)
            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the list all the height the button below does not use, so the button
        // stays at the bottom.
        LazyColumn(
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .weight(1f)
        ) {
            // The back button is the first list item, so it scrolls away with the rows. It gives a
            // haptic tick before navigateUp.
            item {
                IconButton(
                    onClick = {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        navController.navigateUp()
                    }
                ) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            }
            // No key is passed, so rows are identified by position, and a rebuild that reorders
            // members reuses rows by index.
            items(membersList) { member ->
                MemberItem(
                    member,
                    mainUserProfile,
                    sharedViewModel,
                    navController
                )
            }
        }

        // Opens UniqueCode with the flags true and false; the list is reloaded only if a state or
        // profile change reaches the effect above.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding()),
            text = stringResource(R.string.add_a_member),
            backgroundColor = lightPurple,
            paddingValues = Modifier.padding(minorPadding()),
            onClick = { navController.navigate(UniqueCode(true, false)) }
        )
    }
}

/**
 * One patient the booking can be for: the account holder or a member. Picking it starts the booking
 * for that patient; a profile that is not complete yet is completed first.
 */
@Composable
private fun MemberItem(
    member: Members,
    mainUserProfile: UserData?,
    sharedViewModel: SharedViewModel,
    navController: NavHostController
) {
    // The holder's row carries the profile's id, so it compares equal and gives false. With a null
    // profile the holder row's id is also null and still matches, while members with non-null ids
    // give true.
    val isMember = member.patientID != mainUserProfile?.id
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding())
            .clip(RoundedCornerShape(16.dp))
            .background(white)
            .clickable {
                // The request is set before either navigation, so both next screens start with it
                // in place. isMember is sent as the string "1" or "0", and memberId is the row's
                // patientID even for the holder.
                sharedViewModel.bookAppointment(
                    BookPhysicianRequest(isMember = if (isMember) "1" else "0", memberId = member.patientID)
                )
                // An incomplete profile goes to CompleteYourAccount with the member's id, or with
                // null for the holder's own row. It does not go to the booking screen.
                if (member.isProfileComplete()) navController.navigate(BookConsultationFirstScreen)
                else navController.navigate(CompleteYourAccount(false, if (isMember) member.patientID else null))
            }
            .padding(commonPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null imageProfile is passed as an empty string, and the placeholder drawable shows in
        // the 50 dp circle.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .size(50.dp)
                .clip(CircleShape),
            imageUrl = member.imageProfile ?: "",
            placeHolder = R.drawable.profile_place_holder
        )
        // weight(1f) lets the name fill the width beside the avatar. A long name wraps to at most
        // two lines.
        Text(
            text = member.fullName,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp),
            maxLines = 2
        )
    }
}
