/*
 * Shows the user's notifications as a list grouped by day. NotificationPage asks HomeViewModel for
 * notifications once, when the page opens. It then copies each emitted UI state into a local
 * loading flag and a local list, and shows errors in a snackbar. The list is split into "Today",
 * "Yesterday" or date groups. Each group is drawn as a sticky NotificationHeader followed by
 * NotificationItem rows. An empty list shows a placeholder instead. Every row shows the signed-in
 * user's avatar, not an image from the notification.
 */
package com.bralerix.patientapp

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.model.NotificationResponse
import com.bralerix.patientapp.model.UserData
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.formatDate
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The opt-in is needed because stickyHeader, used below, is an experimental LazyColumn API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun NotificationPage(homeViewModel: HomeViewModel) {
    // Only the state effect below changes this flag. It starts false, so no progress bar shows
    // before the first state arrives.
    var isLoading = remember { mutableStateOf(value = false) }
    val snackState = LocalSnackBarHostState.current
    // Holds the last successful result and survives recomposition. Error and Loading leave it
    // unchanged, so earlier rows stay visible while reloading or after a failure.
    var notificationData = remember { mutableStateListOf<NotificationResponse>() }

    val navController = LocalNavController.current
    // Idle is used as the value until the view model's flow emits.
    val getNotificationUIState =
        homeViewModel.getNotificationUIState.collectAsStateWithLifecycle(UIState.Idle)
    val userUiState = homeViewModel.userUIState.collectAsStateWithLifecycle()
    val userData: UserData? = userUiState.value.userData
    // With no user or no avatar, an empty URL is passed to every row.
    val userImage = userData?.avatar ?: ""


    // The Unit key makes this run once, when the page enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        homeViewModel.getNotification()
    }

    // Keyed on the state value, this effect restarts whenever a different state is emitted.
    // Restarting cancels a showSnackbar call that is still suspended, which dismisses that
    // snackbar.
    LaunchedEffect(key1 = getNotificationUIState.value) {
        when (getNotificationUIState.value) {
            is UIState.Error -> {
                isLoading.value = false
                snackState.showSnackbar((getNotificationUIState.value as UIState.Error).message)
            }

            UIState.Idle -> {
                isLoading.value = false
            }

            UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Success -> {
                isLoading.value = false
                // Clearing first makes a repeated Success replace the rows instead of appending
                // duplicates.
                notificationData.clear()
                notificationData.addAll((getNotificationUIState.value as UIState.Success).data)
            }
        }
    }

    Column(
        modifier = Modifier.background(
            color = Color.White
        ), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        BackButtonToolbar(R.string.notifications) {
            navController.navigateUp()
        }

        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            AnimatedVisibility(
                visible = isLoading.value,
                enter = fadeIn() + expandVertically(),
                exit = fadeOut() + shrinkVertically()
            ) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }

            // During the first load the list is empty, so the placeholder shows under the progress
            // bar.
            if (notificationData.isNotEmpty()) {
                LazyColumn {
                    // Today's date is formatted in the device's default locale. Each
                    // notification's formatted sent date must match this text exactly to fall
                    // under "Today".
                    val todayDate = SimpleDateFormat(
                        "MMMM dd, yyyy", Locale.getDefault()
                    ).format(Date())
                    // Yesterday is found by going back exactly 24 × 60 × 60 × 1000 = 86,400,000 ms
                    // from now. That product fits in an Int.
                    val yesterdayDate = SimpleDateFormat(
                        "MMMM dd, yyyy", Locale.getDefault()
                    ).format(Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000)))

                    // Group under "Today", "Yesterday" or the formatted sent date
                    val groupedNotifications = notificationData.groupBy { notification ->
                        when (notification.sentDate?.formatDate("yyyy-MM-dd HH:mm:ss")) {
                            // groupBy keeps groups in the order their first notification appears
                            // in the response; it does not sort by date. A null sentDate gives a
                            // null key, which shows as an empty header.
                            todayDate -> "Today"
                            yesterdayDate -> "Yesterday"
                            else -> notification.sentDate?.formatDate("yyyy-MM-dd HH:mm:ss")
                        }
                    }

                    // Each group adds one sticky header, which stays pinned while that group's
                    // rows scroll, and then one item per notification.
                    for ((date, notificationsForDate) in groupedNotifications) {
                        stickyHeader {
                            NotificationHeader(date)
                        }
                        // No key is given, so rows are identified by their position in the list.
                        items(notificationsForDate) { notification ->
                            NotificationItem(notification, userImage)
                        }
                    }
                }
            } else {
                NoDataFound(icon = R.drawable.ic_notification, msg = "No notifications yet", description = "No notifications at the moment.\n We'll inform you of any updates.")
            }
        }

    }
}

/**
 * The day a group of notifications belongs to ("Today", "Yesterday" or the date), over the list.
 */
@Composable
fun NotificationHeader(date: String?) {
    // A null group key, from notifications with no sent date, shows as a blank header bar.
    Text(
        text = date ?: "",
        modifier = Modifier
            .fillMaxWidth()
            .background(AliceBlue)
            .padding(horizontal = commonPadding(), vertical = minorPadding()),
        style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
    )
}

/**
 * One notification: the user's photo beside the message and the time it was sent.
 */
@Composable
fun NotificationItem(notification: NotificationResponse, userImage: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.Top
    ) {
        // Every notification shows the same user avatar. The placeholder drawable stands in when
        // the URL cannot be shown.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            imageUrl = userImage,
            placeHolder = R.drawable.profile_place_holder
        )
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                text = notification.message ?: "",
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
            )
            // Keeps only the text after the first space. For a sentDate of the form "yyyy-MM-dd
            // HH:mm:ss" this is the time, such as "14:05:30". A value with no space is shown
            // whole, because substringAfter then returns the full string.
            Text(
                text = notification.sentDate?.substringAfter(' ') ?: "",
                style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 12.sp)
            )
        }
    }
}
