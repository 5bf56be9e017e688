/*
 * Shows the patient's appointments as three tabs (Upcoming, Pending, Past) above a pager that
 * renders one list per tab. The selected tab index lives in SharedViewModel: tapping a tab writes
 * it there, and an effect keyed on that index scrolls the pager. Swiping is disabled, so only that
 * stored index moves the pager. Active notification keys from HomeViewModel put a pulsating red
 * dot on matching tabs. Tapping a tab asks HomeViewModel to clear that tab's badge when any
 * notifications are active.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.Pulsating
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

import kotlinx.coroutines.launch

/**
 * The opt-in covers the experimental foundation APIs used below, the pager and basicMarquee.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun AppointmentsScreen(
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel
){
    // List order fixes every index on this screen: 0 is Upcoming, 1 is Pending and 2 is Past. The
    // same index is used for the pager page, the stored selection and the number parsed from
    // notification keys.
    val tabs = listOf(Screen.Upcoming, Screen.Pending, Screen.Past)

    // The page count comes from the tab list, so the pager always has exactly one page per tab.
    val pagerState = rememberPagerState(pageCount = {
        tabs.size
    })

    val scope = rememberCoroutineScope()

    // The collected value can be null, and every read below checks for that before using it.
    val activeNotificationState = homeViewModel.activeNotificationState.collectAsStateWithLifecycle()

    // The effect runs on first composition and again whenever the stored index changes, so the
    // pager opens on the last selected tab.
    LaunchedEffect(sharedViewModel.appointmentSelectedTab.intValue){
        scope.launch {
            // scrollToPage jumps straight to the page with no animation.
            pagerState.scrollToPage(sharedViewModel.appointmentSelectedTab.intValue)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BackButtonToolbar(backBtnSrc = R.string.appointments, backBtnVis = false)
        TabRow(
            selectedTabIndex = sharedViewModel.appointmentSelectedTab.intValue,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = minorPadding())
                .clip(RoundedCornerShape(18.dp)),
            backgroundColor = Color.White,
            contentColor = Color.White,
            indicator = @Composable { tabPositions ->
                Box(
                    modifier = with(TabRowDefaults) {
                        // The indicator follows the pager's settled page rather than the stored
                        // index, so it moves only once the page change has finished.
                        Modifier
                            .fillMaxWidth()
                            .tabIndicatorOffset(
                                currentTabPosition = tabPositions[pagerState.settledPage],
                            )
                            .background(color = lightPurple, shape = RoundedCornerShape(18.dp))
                    }
                )
            }

        ) {
            tabs.forEachIndexed { index, screen ->
                val isSelected = sharedViewModel.appointmentSelectedTab.intValue == index
                // Each Tab uses its loop index, which matches both the pager page and the stored
                // selection.
                Tab(
                    selected = sharedViewModel.appointmentSelectedTab.intValue == index,
                    onClick = {
                        sharedViewModel.changeAppointmentTab(index)
                        val active = activeNotificationState.value
                        if (active != null && active.isNotEmpty()) {
                            // The badge is cleared only when the active list is non-null and
                            // non-empty. With no active notifications, a tap just switches the
                            // tab.
                            homeViewModel.clearAppointmentBadgeAt(index)
                        }
                    },
                    modifier = Modifier
                        .padding(3.dp)
                        .background(
                            color = if (isSelected) lightPurple else Color.Transparent,
                            shape = RoundedCornerShape(18.dp)
                        ),
                    text = {
                        Row(
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The marquee repeats without end, so a label longer than the tab
                            // scrolls instead of being cut off at its single line.
                            Text(
                                text = screen.route,
                                modifier = Modifier
                                    .basicMarquee(iterations = Int.MAX_VALUE),
                                maxLines = 1,
                                style = MaterialTheme.typography.h1.copy(
                                    color = if (isSelected) white else darkPurple,
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                )
                            )
                            // For example, a key "Appointment-2" passes the case-insensitive
                            // filter and becomes "2", which matches the Past tab at index 2. A key
                            // with no dash stays whole after substringAfter and never parses to an
                            // index.
                            val activeNotifs = activeNotificationState.value
                            // Appointment notification keys carry the tab index after the dash
                            val notif = activeNotifs?.filter {
                                it.contains("appointment", ignoreCase = true)
                            }?.map { it.substringAfter("-") }
                            if (!notif.isNullOrEmpty()){
                                // A suffix that is not a number gives null and matches no tab.
                                if (notif.any { it.toIntOrNull() == index}){
                                    // The 4dp radius on an 8dp canvas, centred on the corner
                                    // point, lets the dot overhang the canvas bounds.
                                    Pulsating(content = {
                                        Canvas(modifier = Modifier.size(8.dp).padding(2.dp)) {
                                            // Red dot on the top-right corner
                                            drawCircle(color = Color.Red, radius = 4.dp.toPx(), center = Offset(size.width, 0f))
                                        }
                                    })

                                }
                            }
                        }
                    }
                )
            }


        }

        // The pager page always equals the stored tab index because userScrollEnabled is false and
        // only the effect above scrolls it.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            userScrollEnabled = false
        ) { page ->
            when (tabs[page]) {
                Screen.Upcoming ->{
                    UpcomingAppointment(homeViewModel = homeViewModel)
                }
                Screen.Pending -> {
                    // Pending is the only page that also gets the shared view model.
                    PendingAppointment(homeViewModel, sharedViewModel)
                }
                Screen.Past -> {
                    PastAppointment(homeViewModel = homeViewModel)
                }
                else -> {}
            }
        }
    }
}
