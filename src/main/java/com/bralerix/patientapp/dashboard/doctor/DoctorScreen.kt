/*
 * Shows a searchable, filterable and paginated list of doctors, driven by the state that
 * DoctorViewModel exposes. The search box and filter button feed the view model, which fills
 * doctorsList, totalDoctors and listState, and those values decide what this screen shows.
 * Scrolling near the end of the list asks the view model for the next page, but only while
 * listState is IDLE, so that page loads do not overlap. Errors from the view model appear as
 * snackbars, and each change to the liking state after the first one triggers a haptic pulse.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.SnackbarDuration
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.common.ui.SearchWidget
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedIconButton
import com.bralerix.patientapp.ui.navigation.FilterDoctor
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

@Composable
fun DoctorScreen(viewModel: DoctorViewModel, sharedViewModel: SharedViewModel){
    // Seeded from the view model's saved search value, or from an empty string when that value is
    // null. remember has no key, so later changes to filterData do not overwrite what the user has
    // typed.
    val searchState = remember { mutableStateOf(viewModel.filterData.value.searchValue ?: "") }
    val controller = LocalNavController.current
    val context = LocalContext.current

    val lazyColumnListState = rememberLazyListState()

    // Request the next page once the last visible item is within six items of the end.
    val shouldStartPaginate = remember {
        derivedStateOf {
            if(viewModel.canPaginate){
                // When no item is visible, the fallback of -9 can never reach the threshold,
                // because totalItemsCount is never negative and so the threshold is at least -6.
                // For example, with 20 items and the last visible index at 14, 14 >= 20 - 6 is
                // true.
                val lastVisibleIndex = lazyColumnListState.layoutInfo
                    .visibleItemsInfo.lastOrNull()?.index ?: (-9)
                lastVisibleIndex >= (lazyColumnListState.layoutInfo.totalItemsCount - 6)
            }
            else false
        }
    }

    val snackbarHostState = LocalSnackBarHostState.current
    val exceptionState = viewModel.exceptionState.collectAsStateWithLifecycle()
    // A new exception value restarts the effect, which cancels any snackbar still showing for the
    // previous value. An empty message shows nothing.
    LaunchedEffect(key1 = exceptionState.value) {
        if(exceptionState.value.message.isNotEmpty()){
            snackbarHostState.showSnackbar(message = exceptionState.value.message, duration = SnackbarDuration.Short)
        }
    }

    // Restarts whenever forceRequest flips, but only the true state calls getDoctorsList(true).
    LaunchedEffect(key1 = viewModel.forceRequest){
        if(viewModel.forceRequest)
            viewModel.getDoctorsList(true)
    }

    // Keyed on the flag and the list state, so this runs when either changes. The IDLE check keeps a
    // page request from starting while another load is already running.
    LaunchedEffect(key1 = shouldStartPaginate.value, key2 = viewModel.listState){
        if(shouldStartPaginate.value && viewModel.listState == ListState.IDLE)
            viewModel.getDoctorsList()
    }

    // The same state object is also handed to each list item.
    val likeState = viewModel.likingState.collectAsStateWithLifecycle()
    val hapticFeed = LocalHapticFeedback.current
    // LaunchedEffect also runs on first composition; that first run is skipped so the screen does
    // not vibrate when it opens, only on each change of the liking state.
    val isFirstLikeState = remember { mutableStateOf(true) }
    LaunchedEffect(key1 = likeState.value){
        if (isFirstLikeState.value) {
            isFirstLikeState.value = false
        } else {
            hapticFeed.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(commonPadding()),
            horizontalArrangement = Arrangement.spacedBy(
                minorPadding(),
                Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each text change and the clear action go straight to viewModel.search, and clear
            // passes an empty query. The widget is told it is resetting while listState is
            // LOADING.
            SearchWidget(
                modifier = Modifier.weight(1f),
                searchState = searchState,
                onValueChange = {
                    viewModel.search(it)
                }, onClear = {
                    viewModel.search("")
                }, leadingIcon = R.drawable.ic_search_icon, hint = stringResource(R.string.search_by_name), resetting = viewModel.listState == ListState.LOADING,
                throttleInterval = 600L
            )
            // The icon and background both switch on filterApplied, so an active filter shows the
            // white icon on a lightPurple background. A tap opens the FilterDoctor destination.
            RoundedIconButton(
                icon = if(viewModel.filterData.value.filterApplied) R.drawable.filter_white_icon else R.drawable.icon_filter,
                backgroundColor = if(viewModel.filterData.value.filterApplied) lightPurple else white
            ) {
                controller.navigate(FilterDoctor)
            }
        }
        // The header appears only for a positive count. A count of zero or less hides it entirely.
        if(viewModel.totalDoctors.intValue > 0){
            val foundText = stringResource(R.string.we_ve_found)
            val str = stringResource(R.string.doctors)
            val forYouText = stringResource(R.string.for_you)
            // Three spans share a font and size, and the middle span is highlighted in
            // lightPurple. A count of 12 gives foundText, then " 12 ", then the doctors text and a
            // trailing space, then forYouText. The spaces inside the middle span separate it from
            // its neighbours.
            Text(
                text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            color = darkPurple,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.figtree_medium))
                        )
                    ) {
                        append(foundText)
                    }
                    withStyle(style = SpanStyle(
                        color = lightPurple,
                        fontSize = 14.sp,
                        fontFamily = FontFamily(Font(R.font.figtree_medium))
                    )) {
                        append(" ${viewModel.totalDoctors.intValue} $str ")
                    }
                    withStyle(
                        style = SpanStyle(
                            color = darkPurple,
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.figtree_medium))
                        )
                    ) {
                        append(forYouText)
                    }
                },
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = commonPadding() + 12.dp, bottom = commonPadding())
            )
        }

        // The list replaces the empty-state panel as soon as at least one doctor is loaded.
        if(viewModel.doctorsList.isNotEmpty()){
            LazyColumn(modifier = Modifier
                .background(white)
                .weight(1f),
                state = lazyColumnListState
            ){
                if(viewModel.doctorsList.isNotEmpty()){
                    // With a null key, each row is identified by its position in doctorsList.
                    items(
                        count = viewModel.doctorsList.size,
                        key = null
                    ){
                        DoctorItemContent(viewModel.doctorsList, controller, context, likeState, hapticFeed, viewModel, sharedViewModel)(this, it)
                    }
                    // The footer depends on listState. PAGINATING adds a progress row, and the
                    // Column scope is passed in so that row can use it. PAGINATION_EXHAUST adds
                    // one fixed end row. Any other state adds no footer.
                    if(viewModel.listState == ListState.PAGINATING){
                        item{
                            PaginatingItem(this@Column, viewModel)(this)
                        }
                    } else if(viewModel.listState == ListState.PAGINATION_EXHAUST){
                        item(content = ComposableSingletonsDoctorScreen.lambda_2)
                    }
                }
            }
        } else{
            // The title, subtitle and icon all switch on the same LOADING check. Every state other
            // than LOADING, including IDLE after a load that returned nothing, shows the "no
            // doctors" message and icon.
            NoDataFound(
                title = stringResource(
                    if(viewModel.listState == ListState.LOADING) R.string.loading else R.string.no_doctor_to_show
                ),
                subTitle = stringResource(if(viewModel.listState == ListState.LOADING) R.string.please_wait_ else R.string.there_re_no_doctors_to_display),
                optionalIcon = if(viewModel.listState == ListState.LOADING) R.drawable.ic_cloudpx_cloud else R.drawable.ic_no_doc_found
            )
        }
    }

}
