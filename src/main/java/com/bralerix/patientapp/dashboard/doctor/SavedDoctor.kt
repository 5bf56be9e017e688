/*
 * Shows the user's favourite doctors from DoctorViewModel, with a search row, a filter button and
 * a lazily built list. Typed text reaches searchFavouriteDoc after a 500 ms debounce, and closing
 * the search sends an empty query. The filter button opens the FilterDoctor route and changes its
 * icon and colour while filterApplied is set. Two LaunchedEffects follow view-model flows:
 * non-empty exception messages become short snackbars, and changes in likingState trigger a
 * long-press haptic. Each row's content comes from SavedDoctorItemContent, and an empty
 * filterableFavDocList shows a NoDataFound placeholder instead.
 */
package com.bralerix.patientapp.dashboard.doctor

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.SnackbarDuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.common.ui.SearchWidget
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.ui.composeElements.NoDataFound
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedIconButton
import com.bralerix.patientapp.ui.navigation.FilterDoctor
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * viewModel supplies the list, its load state, filter data and search; sharedViewModel is only
 * passed through to SavedDoctorItemContent.
 */
@Composable
fun SavedDoctor(
    viewModel: DoctorViewModel,
    sharedViewModel: SharedViewModel
) {
    val navController = LocalNavController.current
    val context = LocalContext.current
    val snackBarHostState = LocalSnackBarHostState.current
    // The query lives in remember, so it survives recomposition, and it is handed to SearchWidget
    // as a MutableState rather than a plain string.
    val searchQuery = remember { mutableStateOf("") }

    val exceptionState = viewModel.exceptionState.collectAsStateWithLifecycle()
    // Keyed on the exception value, so the effect runs again only when an unequal value arrives;
    // an empty message shows nothing.
    LaunchedEffect(key1 = exceptionState.value) {
        if (exceptionState.value.message.isNotEmpty()) {
            snackBarHostState.showSnackbar(exceptionState.value.message, duration = SnackbarDuration.Short)
        }
    }
    val likingState = viewModel.likingState.collectAsStateWithLifecycle()
    val hapticFeedback = LocalHapticFeedback.current
    // Vibrate whenever the liking state changes
    val isFirstLikingState = remember { mutableStateOf(true) }
    LaunchedEffect(key1 = likingState.value) {
        // LaunchedEffect also runs on first composition; that first run is skipped so the
        // screen does not vibrate when it opens.
        if (isFirstLikingState.value) {
            isFirstLikingState.value = false
        } else {
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }



    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.spacedBy(minorPadding(), Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The view model does the filtering; this widget only forwards the query text.
            SearchWidget(
                searchQuery = searchQuery,
                onQueryChange = { query -> viewModel.searchFavouriteDoc(query) },
                onCloseClicked = { viewModel.searchFavouriteDoc("") },
                modifier = Modifier.weight(1f),
                drawableResource = R.drawable.ic_search_icon,
                contentDescription = stringResource(R.string.search_by_name),
                isLoading = viewModel.listState == ListState.LOADING,
                debounceTime = 500L
            )
            // Both the icon and the background read filterApplied, so the button shows a white
            // icon on lightPurple while a filter is active and the plain icon on white otherwise.
            RoundedIconButton(
                drawableResource = if (viewModel.filterData.value.filterApplied) R.drawable.filter_white_icon else R.drawable.icon_filter,
                onClicked = {
                    navController.navigate(route = FilterDoctor)
                },
                backgroundColor = if (viewModel.filterData.value.filterApplied) lightPurple else white)
        }
        // Any time the list is empty, including when a search or filter matches nothing, the
        // placeholder takes its place.
        if (viewModel.filterableFavDocList.isNotEmpty()) {
            // weight(1f) gives the list whatever height remains below the search row.
            LazyColumn(
                modifier = Modifier
                    .background(white)
                    .weight(1f)
            ) {
                // Read once into a local so the items call, the indexOf lookup and the size check
                // all use the same list.
                val filterableFavDocList = viewModel.filterableFavDocList
                // indexOf returns the first match, so equal entries share an index.
                items(filterableFavDocList) { member ->
                    val index = filterableFavDocList.indexOf(member)
                    Column(modifier = Modifier
                        .padding(top = commonPadding())
                        .padding(horizontal = minorPadding())
                        .clickable{
                            // Tapping a row only shows a short toast with the doctor's fullName;
                            // it does not navigate.
                            Toast.makeText(context, "Doc Name ${member.fullName}", Toast.LENGTH_SHORT).show()
                        }){
                        // The call returns something that is invoked at once with the item scope
                        // and the row's index, and the same list is handed to it alongside.
                        SavedDoctorItemContent(filterableFavDocList, navController, context, likingState, hapticFeedback, viewModel, sharedViewModel)
                            .invoke(this@items, index)
                        // Loader below the last item while the next page is loading
                        if (filterableFavDocList.size - 1 == index && viewModel.listState == ListState.PAGINATING){
                            // The loader sits inside the last item's column, so it appears under the
                            // final card only while the next page is loading.
                            Box(modifier = Modifier
                                .fillMaxSize()
                                .padding(vertical = minorPadding()),
                                contentAlignment = Alignment.Center
                            ){
                                // With ten entries, only index 9 satisfies size - 1 == index, so
                                // at most one loader is drawn, under the last card.
                                ProgressComposable()
                            }
                        }
                    }
                }
            }
        }else NoDataFound(imageResource = R.drawable.ic_no_doc_found, title = stringResource(
            R.string.no_doctor_to_show
        ), description = stringResource(R.string.there_re_no_doctors_to_display)
        )
    }
}
