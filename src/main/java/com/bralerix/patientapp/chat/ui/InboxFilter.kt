/*
 * A Compose screen for choosing whose messages the inbox shows: all members, the signed-in user,
 * or one fetched member. On first composition it asks HomeViewModel to load members, then watches
 * the members state, rebuilding a local list (current user first, then the fetched members) on
 * Success and showing a snackbar on Error. The chosen patient ID is kept in remembered state,
 * where null means all members. Tapping the "all" row applies the filter at once, while tapping a
 * member row only moves the selection until the bottom button applies it and pops the screen.
 */
package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.basicMarquee
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.LightLavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun InboxFilter(
    homeViewModel: HomeViewModel
){
    // Snackbar host taken from the composition; the members effect uses it to show error messages.
    val scaffoldState = LocalSnackBarHostState.current
    val haptic = LocalHapticFeedback.current
    val navController = LocalNavController.current

    // Collection pauses while the lifecycle is below STARTED, so the effect keyed on this value
    // only reacts to emissions seen while the screen is visible.
    val membersState = homeViewModel.getMembersUIState.collectAsStateWithLifecycle()
    // Remembered so the list survives recompositions; it is only rewritten inside the Success
    // branch below.
    val membersList = remember{ mutableStateListOf<Members>() }
    val usersState = homeViewModel.userUIState.collectAsStateWithLifecycle()
    // Read on every recomposition, but the first list entry only copies it when the members state
    // changes, so user data that arrives later is not reflected until the next members emission.
    val user = usersState.value.userData

    // Seeded once from the current isFilterActive value; since remember has no key, later changes
    // to that value do not reset the selection while this screen stays composed.
    val selectedProfileId = remember{ mutableStateOf(homeViewModel.isFilterActive.value) }

    // Keyed on Unit, so the fetch is requested once each time the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(key1 = Unit, block = {
        homeViewModel.getMembers()
    })

    // Restarts, cancelling any previous run, whenever the collected members state changes.
    LaunchedEffect(key1 = membersState.value, block = {
        when(val uiState = membersState.value){
            is UIState.Success -> {
                // Clearing first keeps repeated Success emissions from duplicating rows; for
                // example, three fetched members always give four entries, with the user at index
                // 0. With no user data, that first entry has a null patientID, the same value that
                // marks the "all" choice.
                membersList.clear()
                // The current user is listed first, followed by the fetched members
                membersList.add(Members(
                    patientID = user?.id,
                    lName = user?.lastName?:"",
                    mName = user?.middleName?:"",
                    fName = user?.firstName?:"",
                    profileComplete = if(user?.isProfileComplete() == true) 1 else 0,
                    imageProfile = user?.avatar?:""
                ))
                membersList.addAll(uiState.data)
            }
            is UIState.Error -> scaffoldState.showSnackbar(uiState.message)
            else -> {}
        }
    })

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
    ) {
        // References that the header, the scrolling list and the bottom button use to constrain
        // against each other.
        val (header, list, button) = createRefs()

        // Vertical padding scales with screen height; on an 800dp tall screen the header gets 32dp
        // on top and 16dp below.
        Box(modifier = Modifier
            .fillMaxWidth()
            .background(AliceBlue)
            .padding(
                top = (LocalConfiguration.current.screenHeightDp.dp * 0.04f),
                bottom = (LocalConfiguration.current.screenHeightDp.dp * 0.02f)
            )
            .constrainAs(header) {
                top.linkTo(parent.top)
            }
        ) {

            // Going back this way does not apply a pending member selection; only the "all" row
            // and the bottom button call onInboxFilter.
            IconButton(
                onClick = {
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    navController.navigateUp()
                },
                modifier = Modifier.padding(horizontal = minorPadding()),
                content = {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                }
            )

            // Limited to one line, with a marquee that scrolls the title with no practical end
            // when it does not fit.
            Text(
                text = stringResource(R.string.message_filter),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 18.sp),
                modifier = Modifier
                    .align(Alignment.Center)
                    .basicMarquee(
                        iterations = Int.MAX_VALUE
                    ),
                textAlign = TextAlign.Center,
                maxLines = 1
            )

        }

        // Spans from the header's bottom to the button's top with fillToConstraints, so the list
        // scrolls in the space left over instead of pushing the button off screen.
        Column(modifier = Modifier
            .padding(commonPadding())
            .fillMaxWidth()
            .constrainAs(list) {
                top.linkTo(header.bottom)
                bottom.linkTo(button.top)
                height = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {

            Text(text = stringResource(id = R.string.show), style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp))

            LazyColumn(verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.CenterHorizontally) {
                // A fixed first row, ahead of the member rows, that stands for no member filter.
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(white, RoundedCornerShape(16.dp))
                            .border(
                                BorderStroke(
                                    1.dp,
                                    if (selectedProfileId.value == null) lightPurple
                                    else LightLavender
                                ),
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Null clears the member filter, and unlike a member row, this tap
                                // hands the choice to the view model straight away while the
                                // screen stays open.
                                selectedProfileId.value = null
                                homeViewModel.onInboxFilter(selectedProfileId.value)
                            }
                            .padding(
                                horizontal = commonPadding(),
                                vertical = 32.dp
                            ),
                        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // ic_ellipse marks the selected row and ic_ellipse_checked the others;
                        // member rows below use the same mapping.
                        Image(
                            painter = painterResource(if (selectedProfileId.value == null) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
                            contentDescription = "selection"
                        )

                        Text(
                            text = stringResource(id = R.string.show_all_members_messages),
                            style = MaterialTheme.typography.h2.copy(fontSize = 16.sp),
                            maxLines = 2,
                            modifier = Modifier
                                .weight(1f)
                                .padding(horizontal = 8.dp)
                        )
                    }
                }

                // Iterates the snapshot list, so rows recompose when the Success branch rewrites
                // it; with no keys, items are identified by position.
                items(membersList) { item ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(white, RoundedCornerShape(16.dp))
                            .border(
                                BorderStroke(
                                    1.dp,
                                    if (item.patientID == selectedProfileId.value) lightPurple
                                    else LightLavender
                                ),
                                RoundedCornerShape(16.dp)
                            )
                            .clip(RoundedCornerShape(16.dp))
                            .clickable {
                                // Only changes local state; nothing reaches the view model until
                                // the bottom button is pressed.
                                selectedProfileId.value = item.patientID
                            }
                            .padding(commonPadding()),
                        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Selection is decided by equality of patientID with the remembered ID, so
                        // any member whose ID matches is shown as selected.
                        Image(
                            painter = painterResource(if (item.patientID == selectedProfileId.value) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked),
                            contentDescription = "selection"
                        )

                        // A missing image URL is passed on as an empty string, with the profile
                        // placeholder drawable supplied alongside it.
                        LoadImageUrlWithPlaceHolder(modifier = Modifier
                            .padding(horizontal = 8.dp)
                            .size(50.dp)
                            .clip(CircleShape),
                            imageUrl = item.imageProfile ?: "",
                            placeHolder = R.drawable.profile_place_holder
                        )

                        // Two lines at most, and the weight lets the name take the row's remaining
                        // width after the selection icon and avatar.
                        Text(
                            text = item.fullName,
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp),
                            maxLines = 2,
                            modifier = Modifier.weight(1f)
                        )
                    }
                }

            }

        }

        // Anchored to the parent's bottom through its second modifier argument; its click sends
        // the current selection, null included, to onInboxFilter and then pops this screen off the
        // back stack.
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth().padding(commonPadding()),
            Modifier.constrainAs(button) {
                bottom.linkTo(parent.bottom)
            },
            progressBarModifier = Modifier.padding(vertical = minorPadding()),
            buttonText = stringResource(id = R.string.show_results),
            buttonBackground = lightPurple,
            progressBarColor = white,
            onClick = {
                homeViewModel.onInboxFilter(selectedProfileId.value)
                navController.popBackStack()
            }
        )
    }
}
