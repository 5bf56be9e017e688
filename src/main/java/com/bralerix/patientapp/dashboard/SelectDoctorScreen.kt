/*
 * Shows a doctor-selection screen: a header with two tabs (doctors and specialities) and a
 * favourite toggle, with the active tab's content below it. All of this is driven by state held in
 * DoctorViewModel. The activeTab index picks the content: tab 0 shows saved doctors or all
 * doctors, depending on isFavourite. Tab 1 shows specialities, and picking one filters the doctors
 * and switches back to tab 0. An extension on NavController opens this screen and keeps back-stack
 * state across visits.
 */
package com.bralerix.patientapp.dashboard

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.bralerix.patientapp.R
import com.bralerix.patientapp.dashboard.doctor.DoctorScreen
import com.bralerix.patientapp.dashboard.doctor.SavedDoctor
import com.bralerix.patientapp.dashboard.home.SpecialtiesScreen
import com.bralerix.patientapp.ui.composeElements.commonUtils.CustomTabRow
import com.bralerix.patientapp.ui.navigation.HOME
import com.bralerix.patientapp.ui.navigation.SELECT_DOCTOR
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun SelectDoctorScreen(
    sharedViewModel: SharedViewModel,
    doctorViewModel: DoctorViewModel,
) {
    val navController = LocalNavController.current
    // Back first returns to the doctors tab, then leaves the screen
    BackHandler {
        if (doctorViewModel.activeTab.intValue > 0) {
            doctorViewModel.changeTab(0)
        } else {
            navController.navigateUp()
        }
    }
    val haptic = LocalHapticFeedback.current

    // The label order must match the indices used in the when below: index 0 is doctors and index
    // 1 is specialities.
    val tabList = listOf(
        stringResource(R.string.doctors),
        stringResource(R.string.specialities)
    )

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The background is applied before the inset padding, so AliceBlue also fills the top
        // window-inset area while the tabs sit below it.
        Row(
            modifier = Modifier
                .background(AliceBlue)
                .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                .fillMaxWidth()
                .padding(minorPadding()),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tab row is given the same activeTab state that the when below reads, and
            // weight(1f) gives it all the width the heart button leaves.
            tabList.CustomTabRow(
                doctorViewModel.activeTab,
                modifier = Modifier.weight(1f)
            )
            // The heart appears only on tab 0, since isFavourite only changes what that tab shows.
            AnimatedVisibility(doctorViewModel.activeTab.intValue == 0) {
                IconButton(
                    onClick = {
                        haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                        doctorViewModel.toggleFavourite()
                    }
                ) {
                    Image(
                        painter = painterResource(if (doctorViewModel.isFavourite.value) R.drawable.ic_heart_filled else R.drawable.ic_heart_blank),
                        contentDescription = "Fav Button",
                        modifier = Modifier.size((LocalConfiguration.current.screenWidthDp * 0.08f).dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }

        // Any index other than 0 or 1 renders nothing below the header.
        when (doctorViewModel.activeTab.intValue) {
            0 -> {
                if (doctorViewModel.isFavourite.value) {
                    SavedDoctor(doctorViewModel, sharedViewModel)
                } else {
                    DoctorScreen(doctorViewModel, sharedViewModel)
                }
            }

            1 -> {
                // The filter is set before switching to tab 0, which then shows the doctors list.
                SpecialtiesScreen { specialty ->
                    doctorViewModel.filterBySpeciality(specialty)
                    doctorViewModel.changeTab(0)
                }
            }
        }
    }
}

fun NavController.navigateToDoctorTab() {
    // Destinations above HOME are popped and their state is saved. launchSingleTop avoids stacking
    // a second copy of this screen, and restoreState brings back state saved from an earlier
    // visit.
    navigate(SELECT_DOCTOR) {
        popUpTo(HOME) {
            saveState = true
        }
        launchSingleTop = true
        restoreState = true
    }
}
