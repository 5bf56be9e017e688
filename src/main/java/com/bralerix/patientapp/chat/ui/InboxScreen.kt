/*
 * Shows the message inbox as a searchable, filterable list of conversations that can be pulled to
 * refresh, with one ChatPerson row per entry. Inbox reads inboxList, isFilterActive and
 * refreshingInbox from HomeViewModel and sends search text, filter clearing and reload requests
 * back to it. A tap on a row navigates to the Chat route built from that entry, and a tap on its
 * photo navigates to ZoomableImage. A ConstraintLayout holds the toolbar at the top and gives the
 * list all the height below it.
 */
package com.bralerix.patientapp.chat.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bralerix.patientapp.R
import com.bralerix.patientapp.common.ui.SearchWidget
import com.bralerix.patientapp.ui.composeElements.BackButtonToolbar
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedIconButton
import com.bralerix.patientapp.ui.navigation.Chat
import com.bralerix.patientapp.ui.navigation.InboxFilter
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.ZoomableImage
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.ErrorRed
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel
import kotlinx.coroutines.delay

@ExperimentalMaterialApi
@Composable
fun Inbox(
    homeViewModel: HomeViewModel,
    currentUserId: String?
) {
    // The navigation controller comes from a composition local, so Inbox must be composed under a
    // provider of LocalNavController.
    val navHostController = LocalNavController.current

    // Read once per composition and used both for the empty check and for the row items, so both
    // always see the same list.
    val inboxList = homeViewModel.inboxList

    // The effect runs on first composition and again whenever the inboxList key is no longer equal
    // to its previous value. It reloads only while no filter is set, waiting 500 ms first; with a
    // filter set, the filtered list is left as it is.
    LaunchedEffect(homeViewModel.inboxList) {
        if (homeViewModel.isFilterActive.value.isNullOrBlank()) {
            delay(500)
            homeViewModel.allMessagesList()
        }
    }


    // The search text is held here so it survives recomposition, and SearchWidget receives the
    // MutableState itself so it can both read and write it.
    val searchWidgetState = remember { mutableStateOf("") }

    // The spinner state follows refreshingInbox. A pull first passes null to onInboxFilter and
    // then calls allMessagesList, so a refresh starts from an unfiltered request.
    val pullRefreshState = rememberPullRefreshState(homeViewModel.refreshingInbox.value,
        {
            homeViewModel.onInboxFilter(null)
            homeViewModel.allMessagesList()
        })

    // The filter counts as active only for non-blank text: null, "" or "  " all give false. This
    // flag picks the filter button's colours.
    val isFilterActive = !homeViewModel.isFilterActive.value.isNullOrBlank()

    ConstraintLayout(
        modifier = Modifier.fillMaxSize()
    ) {

        // The toolbar ref anchors the top of the list, so the list starts below the toolbar's
        // actual height.
        val (toolbar, list) = createRefs()

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(AliceBlue)
                .constrainAs(toolbar) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
        ) {
            BackButtonToolbar(titleRes = R.string.message, showLogo = false)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(commonPadding()),
                horizontalArrangement = Arrangement.spacedBy(minorPadding(), Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Each text change is passed to searchInbox with a 300 ms debounce setting, and
                // the close action passes null to searchInbox rather than an empty string.
                SearchWidget(
                    searchText = searchWidgetState,
                    modifier = Modifier.weight(1F),
                    onTextChange = {
                        homeViewModel.searchInbox(it)
                    },
                    onCloseClicked = {
                        homeViewModel.searchInbox(null)
                    },
                    iconRes = R.drawable.ic_search_icon,
                    hintRes = stringResource(R.string.search_message),
                    debounceMillis = 300L
                )

                // The colours swap when a filter is active: a white icon on lightPurple, otherwise
                // a lightPurple icon on white. The click only navigates to InboxFilter, and the
                // filter is chosen on that screen.
                RoundedIconButton(
                    drawableRes = R.drawable.inbox_filter,
                    imageTransform = ColorFilter.tint(if (isFilterActive) white else lightPurple),
                    backgroundColor = if (isFilterActive) lightPurple else white,
                ) {
                    navHostController.navigate(InboxFilter)
                }
            }
        }


        // fillToConstraints stretches the Box from the toolbar's bottom to the parent's bottom,
        // and pullRefresh on the Box lets a drag on the list drive pullRefreshState.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pullRefresh(pullRefreshState)
                .constrainAs(list) {
                    top.linkTo(toolbar.bottom)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    height = Dimension.fillToConstraints
                },
            contentAlignment = Alignment.TopCenter
        ) {
            // With no entries the column centres its single placeholder item vertically, and with
            // entries the rows are stacked from the top.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = if (inboxList.isEmpty()) Arrangement.Center else Arrangement.Top
            ) {

                if (inboxList.isNotEmpty()) {
                    // The photo tap passes the avatar string to ZoomableImage together with true.
                    // The row tap builds the Chat route from the patient fields of this entry and
                    // the doctor fields of the clicked entry.
                    items(inboxList) { person ->
                        ChatPerson(chatPerson = person, currentUserId, {
                            navHostController.navigate(
                                ZoomableImage(it, true)
                            )
                        }) { msg ->
                            navHostController.navigate(
                                Chat(
                                    person.patientID ?: return@ChatPerson,
                                    person.fullPatientName,
                                    msg.doctorID ?: "",
                                    msg.fullName,
                                    msg.doctorAvatar ?: "",
                                    msg.practices ?: "",
                                    msg.email ?: "",
                                    msg.mobileNo ?: "",
                                    msg.subdomain ?: ""
                                )
                            )
                        }
                    }
                } else {
                    item {
                        // The placeholder is shown as the only item whenever inboxList is empty,
                        // including while a search or filter returns no matches.
                        NoDataFound(
                            image = R.drawable.no_message_placeholder,
                            title = stringResource(R.string.there_are_no_messages_yet),
                            description = stringResource(R.string.there_are_no_available_messages_to_display)
                        )
                    }
                }
            }

            // The indicator is added after the LazyColumn, so it is drawn above the list. The
            // Box's TopCenter alignment places it at the top middle of the list area.
            PullRefreshIndicator(
                refreshing = homeViewModel.refreshingInbox.value,
                state = pullRefreshState,
                Modifier.size(
                    40.dp
                ), contentColor = lightPurple, scale = true
            )

        }
    }
}

/**
 * One conversation of the inbox: the doctor's photo (a tap shows it full screen), name and practice,
 * the patient it is for when that is not the user, and a dot while it has unread messages.
 */
@Composable
fun ChatPerson(
    chatPerson: com.bralerix.patientapp.chat.model.response.ChatPerson,
    currentUserId: String?,
    onImageClick: (String) -> Unit,
    onClick: (com.bralerix.patientapp.chat.model.response.ChatPerson) -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(chatPerson) }
            .padding(horizontal = commonPadding(), vertical = minorPadding()),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The avatar has its own clickable inside the row's clickable, so a tap on the photo goes
        // to onImageClick and not to onClick. A null avatar gives an empty URL both to the image
        // loader and to the callback.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable { onImageClick(chatPerson.doctorAvatar ?: "") },
            imageUrl = chatPerson.doctorAvatar ?: "",
            placeHolder = R.drawable.icon_male_doctor
        )
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = chatPerson.fullName,
                maxLines = 1,
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )
            Text(
                text = chatPerson.practices ?: "",
                maxLines = 1,
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 14.sp)
            )
            // The "for" line appears only when the conversation's patientID differs from
            // currentUserId. For example, a null patientID with a non-null user id shows it, and
            // two nulls hide it. basicMarquee scrolls a name that is too long for one line.
            if (chatPerson.patientID != currentUserId) {
                Text(
                    text = stringResource(R.string.for_, chatPerson.fullPatientName),
                    modifier = Modifier.basicMarquee(),
                    maxLines = 1,
                    style = MaterialTheme.typography.h3.copy(color = lightPurple, fontSize = 14.sp)
                )
            }
        }
        // The dot appears only when unreadStatus is present and its status is exactly 0. A null
        // unreadStatus or any other status value shows no dot.
        if (chatPerson.unreadStatus?.status == 0) {
            Box(
                modifier = Modifier
                    .size(10.dp)
                    .background(ErrorRed, CircleShape)
            )
        }
    }
}
