/*
 * Builds the patient home dashboard as a single composable that turns HomeViewModel flows into
 * local state and then into layout. Specialities and members arrive as UIState values, and keyed
 * effects copy each Success payload into remembered snapshot lists and set loading flags that the
 * layout reads. DoctorViewModel is fed by fetching favourites once on entry, and it is steered by
 * the header, availability cards and See all links, which set its filter or favourites state
 * before switching to the doctor tab. A two-step back handler with a two-second window stops one
 * back press from leaving the screen.
 */
package com.bralerix.patientapp.dashboard.home

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Card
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
import androidx.compose.ui.draw.paint
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.dashboard.navigateToDoctorTab
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.state.BackPress
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.CircularImageWithIcon
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedIconButton
import com.bralerix.patientapp.ui.navigation.HelpCenter
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MyProfileScreen
import com.bralerix.patientapp.ui.navigation.NotificationPage
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.delay

/**
 * The view models are passed in, so their state outlives this composable. Everything created with
 * remember is lost when the screen leaves composition, which is why the Unit-keyed fetch and
 * banner effects run again on return.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel,
    doctorViewModel: DoctorViewModel,
) {

    // Collected with lifecycle awareness, so collection pauses while the screen is below STARTED.
    // Each new UIState value restarts the keyed effect that maps it into the lists and flags
    // below.
    val getSpecializationsUIState by homeViewModel.getSpecialitiesUIState.collectAsStateWithLifecycle()
    val getMembersUIState by homeViewModel.getMembersUIState.collectAsStateWithLifecycle()

    // Snapshot state lists, so clear and addAll recompose whatever reads them. bannerList holds
    // drawable resource ids and supplies the pager's page count.
    val bannerList = remember { mutableStateListOf<Int>() }
    val specialityList = remember { mutableStateListOf<Specializations>() }
    val membersList = remember { mutableStateListOf<Members>() }
    // Read from the LocalNavController composition local, and every navigation action on this
    // screen goes through it.
    val navControler = LocalNavController.current
    // True while specialities are Idle or Loading, which swaps the speciality row to placeholder
    // items. It starts false, so the real, still empty list is used until the first effect run
    // sets the flag.
    var getSpecializationApiIndicatorState by remember{ mutableStateOf(false)}
    // Feeds the header avatar and greeting. A null userData falls back to empty strings in both
    // places.
    val userUIState by homeViewModel.userUIState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Tracks the members request the same way as the specialities flag: true on Idle or Loading,
    // false on Success or Error.
    var getMembersApiIndicatorState by remember { mutableStateOf(false) }

    /*** For implementing double back press to exit from the app ***/
    var pressBack  by remember {mutableStateOf(false)}
    // Idle means the next back press is intercepted. InitialTouch marks the two-second window
    // after a first press, and the handler is off during that window.
    var isBackClicked by remember {
        mutableStateOf<BackPress>(BackPress.Idle)
    }
    // Runs during the recomposition after a first press. Resetting the flag straight away keeps
    // the toast from showing again on later recompositions.
    if(pressBack){
        showToast(context, stringResource(R.string.press_again_to_exit))
        pressBack = false
    }
    // Keyed on the back state, so every change restarts it, and only an InitialTouch run waits.
    // For example, a press at 0 ms sets InitialTouch and this restores Idle at 2000 ms. A second
    // press at 1500 ms is not caught by this screen.
    LaunchedEffect(key1 = isBackClicked) {
        if (isBackClicked == BackPress.InitialTouch) {
            delay(2000)
            isBackClicked = BackPress.Idle
        }
    }
    // Enabled only in Idle. The first press is consumed here. While InitialTouch lasts the
    // callback is disabled, so a second press goes to the next enabled back callback or to the
    // default back behaviour.
    BackHandler(enabled = isBackClicked == BackPress.Idle)
    {
        // Both writes are needed. The state change disables this handler and starts the two-second
        // timer, and pressBack makes the next recomposition show the toast.
        isBackClicked = BackPress.InitialTouch
        pressBack = true
    }

    // Idle and Loading both count as loading. Success replaces the list wholesale, and clearing
    // first stops a repeated Success from appending duplicates. Error only lowers the flag, so any
    // list shown before stays, or the row is empty if nothing ever loaded.
    LaunchedEffect(key1 = getSpecializationsUIState) {
        when (getSpecializationsUIState) {
            is UIState.Idle -> {
                getSpecializationApiIndicatorState = true
            }

            is UIState.Loading -> {
                getSpecializationApiIndicatorState = true
            }

            is UIState.Success -> {
                getSpecializationApiIndicatorState = false
                specialityList.clear()
                // The delegated property cannot be smart-cast, so the Success branch casts the
                // value again to read its data.
                specialityList.addAll((getSpecializationsUIState as UIState.Success).data)
            }

            is UIState.Error -> {
                getSpecializationApiIndicatorState = false
            }
        }
    }

    // Keyed on Unit, so favourites are requested once each time the screen enters composition, not
    // on every recomposition. The saved doctors section at the bottom reads the resulting list.
    LaunchedEffect(key1 = Unit) {
        doctorViewModel.getFavoriteDoctors()
    }


    // Same state mapping as specialities. The members section renders only when membersList has
    // entries, so a fresh screen shows no members section until a Success with at least one member
    // arrives.
    LaunchedEffect(key1 = getMembersUIState) {
        when (getMembersUIState) {
            is UIState.Idle -> {
                getMembersApiIndicatorState = true
            }

            is UIState.Loading -> {
                getMembersApiIndicatorState = true
            }

            is UIState.Success -> {
                getMembersApiIndicatorState = false
                membersList.clear()
                // Same explicit cast as for specialities, because the delegated state cannot be
                // smart-cast.
                membersList.addAll((getMembersUIState as UIState.Success).data)
            }

            is UIState.Error -> {
                getMembersApiIndicatorState = false
            }
        }
    }

    // Adds the three banner drawables once per entry into composition. The list starts empty, so
    // the pager's page count lambda returns zero on the first frame and three afterwards.
    LaunchedEffect(key1 = Unit) {
        bannerList.add(R.drawable.banner1)
        bannerList.add(R.drawable.banner2)
        bannerList.add(R.drawable.banner3)
    }

    // Top padding comes from the top app bar window insets, so the header clears the status bar
    // area.
    Column(
        modifier = Modifier.padding(
            top = AppBarDefaults.topAppBarWindowInsets.asPaddingValues()
                .calculateTopPadding()
        )
    ) {
        // Header height scales with screen width, so a 360 dp wide screen gives a 54 dp row. The
        // two icon buttons fill that height.
        Row(
            modifier = Modifier
                .padding(commonPadding())
                .fillMaxWidth()
                .height(LocalConfiguration.current.screenWidthDp.dp * 0.15f),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The URL is empty when user data or the avatar is null, and the profile placeholder
            // is passed as the error image. Tapping the avatar opens the profile screen.
            CircularImageWithIcon(
                modifier = Modifier.size(60.dp),
                imageUrl = userUIState.userData?.avatar ?: "",
                errorResource = R.drawable.profile_place_holder,
                onClick = {
                    navControler.navigate(MyProfileScreen())
                }
            )

            // The name defaults to empty until user data is present, and it is formatted into the
            // greeting string resource.
            val hello = userUIState.userData?.firstName ?: ""
            val displayString = stringResource(R.string.hi, hello)
            Text(
                text = buildAnnotatedString {
                    append(displayString)
                    // The base style covers the whole formatted greeting at 16 sp in the medium
                    // font.
                    addStyle(
                        style = SpanStyle(
                            color = darkPurple,
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(R.font.figtree_medium)),
                            textDecoration = TextDecoration.None
                        ),
                        start = 0,
                        end = displayString.length
                    )
                    // Restyles from the name's first occurrence to the end at 25 sp bold,
                    // overriding the base size and font there. With an empty name the start equals
                    // the length, so the range is empty and the whole greeting stays at 16 sp. If
                    // the name also appears earlier in the formatted text, indexOf picks that
                    // earlier match.
                    addStyle(
                        style = SpanStyle(
                            color = darkPurple,
                            fontSize = 25.sp,
                            fontFamily = FontFamily(Font(R.font.figtree_bold)),
                        ),
                        start = if (hello.isEmpty()) displayString.length else displayString.indexOf(hello),
                        end = displayString.length
                    )
                },
                modifier = Modifier
                    .padding(top = minorPadding()).weight(1f).fillMaxHeight(),
                maxLines = 2
            )
            // Sets favourites mode directly rather than toggling it, so repeated taps leave it on.
            // It then switches to the doctor tab.
            RoundedIconButton(
                icon = R.drawable.ic_heart_blank,
                modifier = Modifier.fillMaxHeight(),
                backgroundColor = AliceBlue
            ) {
                doctorViewModel.isFavourite.value = true
                navControler.navigateToDoctorTab()

            }
            RoundedIconButton(
                icon = R.drawable.ic_notification,
                modifier = Modifier.fillMaxHeight(),
                backgroundColor = AliceBlue
            ) {
                // Opens the notification page without changing any doctor state.
                navControler.navigate(NotificationPage)
            }
        }

        // For scroll functionality

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // Find a doctor card
            Column(modifier = Modifier
                .padding(commonPadding())
                .background(color = lightPurple, shape = RoundedCornerShape(30.dp))
                .fillMaxWidth()
                .paint(
                    painterResource(R.drawable.mask_img),
                    contentScale = ContentScale.FillBounds
                )
                .padding(commonPadding()), verticalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
                Text(
                    text = stringResource(R.string.let_s_find_a_doctor),
                    style = MaterialTheme.typography.h1.copy(color = white, fontSize = 24.sp)
                )
                Text(
                    text = stringResource(R.string.request_for_a_clinic_visit_or_an_online_virtual_appointment_with_your_chosen_doctor),
                    style = MaterialTheme.typography.h2.copy(color = white)
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Takes all the width left after the help button. The background is drawn
                    // before the clip, and the clip comes before clickable, so the tap ripple
                    // stays inside the 8 dp rounded corners.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .background(color = white, RoundedCornerShape(8.dp))
                            .clip(RoundedCornerShape(8.dp))
                            .clickable {
                                // Like the Availability cards, favourites mode left by the heart
                                // button is cleared first, so the whole list shows.
                                if (doctorViewModel.isFavourite.value) {
                                    doctorViewModel.toggleFavourite()
                                }
                                navControler.navigateToDoctorTab()
                            }
                            .padding(commonPadding()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = stringResource(R.string.find_a_doctor),
                            style = MaterialTheme.typography.h3.copy(
                                color = darkPurple,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center
                            )
                        )
                        Image(
                            painter = painterResource(R.drawable.search_icon),
                            contentDescription = ""
                        )
                    }
                    // Sits on the lavender background with a 1 dp white border and opens the help
                    // center.
                    RoundedIconButton(
                        icon = R.drawable.ic_help,
                        modifier = Modifier,
                        backgroundColor = lavender,
                        borderStroke = BorderStroke(1.dp, white)
                    ) {
                        // Handle Help icon click
                        navControler.navigate(HelpCenter)
                    }
                }
            }

            // Banner section
            val pagerState = rememberPagerState(pageCount = { bannerList.size })

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = commonPadding(), vertical = 0.dp),
                verticalArrangement = Arrangement.spacedBy(minorPadding())
            ) {
            }

            // Heading for the two availability cards that follow.
            Text(
                text = stringResource(R.string.availability),
                modifier = Modifier.padding(start = commonPadding(), top = minorPadding(), end = commonPadding()),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )

            // Availability section
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .padding(horizontal = commonPadding(), vertical = 0.dp),
                horizontalArrangement = Arrangement.spacedBy(commonPadding()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each card takes half the width. The outer row uses IntrinsicSize.Min height and
                // each card asks for IntrinsicSize.Max, so both cards match in height. The click
                // leaves favourites mode first, then applies the clinic visit filter, then
                // switches tab, so the filter is set on the whole list before the doctor tab
                // shows.
                Row(
                    modifier = Modifier
                        .weight(0.5f)
                        .height(IntrinsicSize.Max)
                        .background(color = lavender, RoundedCornerShape(20.dp))
                        .clip(RoundedCornerShape(20.dp))
                        .clickable(onClick = {
                            if(doctorViewModel.isFavourite.value){
                                doctorViewModel.toggleFavourite()
                            }
                            doctorViewModel.filterClinicVisit()
                            navControler.navigateToDoctorTab()
                        })
                        .padding(
                            start = commonPadding(),
                            top = commonPadding(),
                            bottom = 0.dp,
                            end = 0.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Bottom

                ) {
                    Text(
                        text = stringResource(R.string.clinic_visit),
                        modifier = Modifier.padding(bottom = 12.dp),
                        style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 14.sp)
                    )

                    // The icon is square and sized from screen height, so an 800 dp tall screen
                    // gives 96 dp. Crop fills that square even if it trims the image.
                    Image(
                        painter = painterResource(R.drawable.ic_clinic),
                        contentDescription = "clinic visit",
                        modifier = Modifier.size(
                            LocalConfiguration.current.screenHeightDp.dp * 0.12f
                        ),
                        contentScale = ContentScale.Crop
                    )
                }

                // Same layout and click order as the clinic card, except the online consult filter
                // is applied. Content is spaced 8 dp apart instead of pushed to the edges.
                Row(
                    modifier = Modifier
                        .weight(0.5f)
                        .height(IntrinsicSize.Max)
                        .background(color = AliceBlue, RoundedCornerShape(20.dp))
                        .clip(RoundedCornerShape(20.dp))
                        .clickable(onClick = {
                            if(doctorViewModel.isFavourite.value){
                                doctorViewModel.toggleFavourite()
                            }
                            doctorViewModel.filterOnlineConsult()
                            navControler.navigateToDoctorTab()
                        })
                        .padding(
                            start = commonPadding(),
                            top = commonPadding(),
                            bottom = 0.dp,
                            end = 0.dp
                        ),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Bottom
                ) {
                    Text(
                        text = stringResource(R.string.online_consult),
                        modifier = Modifier.padding(bottom = 12.dp),
                        style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 14.sp)
                    )

                    // Same height-based square as the clinic icon, but Fit keeps the whole image
                    // inside it.
                    Image(
                        painter = painterResource(R.drawable.ic_e_consult),
                        contentDescription = "online consult",
                        modifier = Modifier.size(
                            LocalConfiguration.current.screenHeightDp.dp * 0.12f
                        ),
                        contentScale = ContentScale.Fit
                    )
                }
            }

            // Speciality section
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = commonPadding(), top = minorPadding(), end = commonPadding(), bottom = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.speciality),
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )

                // showSpeciality is called before navigating, so the doctor tab's state is set
                // when it is shown. The clip keeps the ripple inside a 16 dp rounded shape.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(onClick = {
                            doctorViewModel.showSpeciality()
                            navControler.navigateToDoctorTab()
                        })
                        .padding(6.dp)
                        .height(IntrinsicSize.Min),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        text = stringResource(R.string.see_all),
                        modifier = Modifier,
                        style = MaterialTheme.typography.h2.copy(color = lightPurple, fontSize = 14.sp)
                    )
                }
            }

            // Speciality Cards
            LazyRow(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Real speciality cards are shown only once the flag is down, which happens after
                // Success or Error.
                if (!getSpecializationApiIndicatorState) {
                    DoctorSpecialityItem(specialityList, doctorViewModel, navControler)
                } else {
                    // Ten fixed placeholder entries from a shared item lambda stand in while the
                    // request is idle or loading. The count does not depend on how many
                    // specialities later arrive.
                    items(10, itemContent = ComposableSingletonsHomeScreen.lambda1)
                }
            }

            // Members section
            if (membersList.isNotEmpty()) {
                // This heading and the card below appear only after a members Success with at
                // least one entry.
                Text(
                    text = stringResource(R.string.my_members),
                    modifier = Modifier.padding(
                        start = commonPadding(),
                        top = minorPadding(),
                        end = commonPadding()
                    ),
                    style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                )
                // The card adds a 2 dp elevation around the white rounded row of members.
                Card(
                    modifier = Modifier
                        .padding(horizontal = commonPadding(), vertical = 0.dp)
                        .background(white, RoundedCornerShape(16.dp)),
                    elevation = 2.dp
                ) {
                    LazyRow(
                        modifier = Modifier
                            .background(color = white, shape = RoundedCornerShape(16.dp))
                            .fillMaxWidth()
                    ) {
                        // MembersRowContent returns a LazyListScope extension. Calling it with
                        // this row's scope adds the member items straight into this row.
                        MembersRowContent(membersList, navControler)(this)
                    }
                }
            }

            // Favorite doctors
            if (doctorViewModel.favouriteDoctorList.isNotEmpty()) {
                // The whole saved doctors block shows only while the favourite doctor list has
                // entries, so an empty fetch result hides it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = commonPadding(),
                            top = minorPadding(),
                            end = commonPadding(),
                            bottom = 0.dp
                        ),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.saved_doctors),
                        style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
                    )

                    // Navigation happens here before getSavedDoctor is called, which is the
                    // reverse of the order used by the specialities See all link.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .clickable(onClick = {
                                navControler.navigateToDoctorTab()
                                doctorViewModel.getSavedDoctor()
                            })
                            .padding(6.dp)
                            .height(IntrinsicSize.Min),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Text(
                            text = stringResource(R.string.see_all),
                            modifier = Modifier,
                            style = MaterialTheme.typography.h2.copy(
                                color = lightPurple,
                                fontSize = 14.sp
                            )
                        )
                    }
                }
                // The bottom padding keeps the last row clear of the end of the scrolling column.
                LazyRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = commonPadding())
                ) {
                    // One item per favourite doctor. DoctorCardItem returns item content that is
                    // invoked with this item scope and the index, so each card reads its own entry
                    // from the shared list.
                    items(doctorViewModel.favouriteDoctorList.size) { index ->
                        DoctorCardItem(
                            doctorViewModel.favouriteDoctorList,
                            navControler,
                            context,
                            sharedViewModel
                        )(this, index)
                    }
                }
            }
        }
    }


}


@Composable
private fun SpecializationItem(
    specialization: Specializations,
    model: DoctorViewModel,
    controller: NavHostController
) {
}

@Composable
private fun SpecializationPlaceholder() {
}


@Composable
private fun <T> FavouriteDoctorItem(
    doctor: T,
    controller: NavHostController,
    context: Context,
    model: SharedViewModel
) {

}

private fun LazyListScope.membersItems(membersList: MutableList<Members>, navController: NavHostController) {

}
