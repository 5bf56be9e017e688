/*
 * Shows a searchable, paginated list of specialities from a Hilt-provided view model, and passes
 * the tapped item back to the caller. Changing or clearing the search resets pagination and
 * requests the first page for the new query. Scrolling near the end of the list requests further
 * pages with the same query. The view model's list state drives both the paging trigger and a
 * small progress indicator below the list. searchQuery is shared by the search callbacks and the
 * paging effect, so later pages keep the current filter.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.bralerix.patientapp.R
import com.bralerix.patientapp.common.ui.SearchWidget
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.ListState
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SpecialityViewModel

@Composable
fun SpecialtiesScreen(
    onSpecialityClick: (Specializations) -> Unit
) {

    // The view model holds the list and paging state, so these survive recomposition of this
    // screen.
    val model = hiltViewModel<SpecialityViewModel>()
    // Rows read this list by index on each recomposition.
    val specialityList = model.specialityList
    val lazyColumnListState = rememberLazyListState()
    // searchQuery is the query sent with page requests. searchText is separate state that the
    // search widget edits.
    var searchQuery by remember {
        mutableStateOf("")
    }
    var showPaginating by remember {
        mutableStateOf(false)
    }

    val searchText = remember {
        mutableStateOf("")
    }


    // True once the last visible item is within 6 items of the end of the list
    val shouldStartPaginate = remember {
        derivedStateOf {
            // The -9 fallback applies when nothing is laid out. With 0 items the check is -9 >=
            // -6, which is false, so no request is made. With 20 items and the last visible index
            // at 14, the check is 14 >= 14, which starts the next page.
            model.canPaginate && (lazyColumnListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
                ?: -9) >=
                    (lazyColumnListState.layoutInfo.totalItemsCount - 6)
        }
    }

    LaunchedEffect(key1 = model.listState) {

        // Only PAGINATING shows the bottom spinner, so the first LOADING does not show it. The
        // when is used as a value, so it must cover every state.
        showPaginating = when (model.listState) {
            ListState.PAGINATING -> true
            ListState.IDLE, ListState.LOADING, ListState.PAGINATION_EXHAUST, ListState.ERROR -> false
        }
    }

    // Keyed on the boolean and the list state, so this runs when the threshold is crossed or a load
    // finishes, not on every scroll. The IDLE check stops a second request while one is loading or
    // paginating.
    LaunchedEffect(key1 = shouldStartPaginate.value, key2 = model.listState) {
        // Passing the current searchQuery makes the next page follow the active filter.
        if (shouldStartPaginate.value && model.listState == ListState.IDLE)
            model.getSpecialityList(searchQuery)
    }


    Column(
        Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every text change resets pagination before fetching, so page counting restarts for the
        // new query. Closing the search does the same with an empty query, which reloads the
        // unfiltered list.
        SearchWidget(
            searchText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding()),
            onTextChange = {
                searchQuery = it
                model.resetPagination()
                model.getSpecialityList(searchQuery)
            },
            onCloseClicked = {
                searchQuery = ""
                model.resetPagination()
                model.getSpecialityList(searchQuery)
            },
            leadingImage = R.drawable.ic_search_icon,
            hint = stringResource(id = R.string.search_by_speciality)
        )

        // weight(1f) gives the list the remaining height, which keeps the spinner visible below
        // it.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .background(white)
                .fillMaxWidth()
                .padding(minorPadding()),
            state = lazyColumnListState,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // Items have no keys, so Compose identifies them by position in specialityList.
            items(count = specialityList.size) { index ->

                val speciality = specialityList[index]

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            // The whole Specializations object goes to the caller.
                            onSpecialityClick(speciality)
                        }
                        .padding(commonPadding()),
                    horizontalArrangement = Arrangement.spacedBy(commonPadding()),
                    verticalAlignment = Alignment.CenterVertically

                ) {


                    // The image size is 8% of the screen width, for example 28.8dp on a 360dp-wide
                    // screen. The empty clickable takes taps on the image, so those taps do not
                    // reach the row's onSpecialityClick.
                    LoadImageUrlWithPlaceHolder(
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { }
                            .size(LocalConfiguration.current.screenWidthDp.dp * 0.08f),
                        imageUrl = speciality.image ?: "",
                        placeHolderRes = R.drawable.profile_place_holder
                    )

                    // A null practice shows as blank text. weight(1f) gives the text the row width
                    // left over after the image.
                    Text(
                        text = speciality.practice ?: "",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.h2.copy(
                            color = darkPurple,
                            fontSize = 16.sp
                        )

                    )
                }

            }
        }

        // This is visible only while the list state is PAGINATING, and it animates in and out.
        AnimatedVisibility(visible = showPaginating) {
            CircularProgressIndicator(
                strokeWidth = 2.dp,
                modifier = Modifier
                    .padding(8.dp)
                    .size(24.dp)
            )
        }


    }

}
