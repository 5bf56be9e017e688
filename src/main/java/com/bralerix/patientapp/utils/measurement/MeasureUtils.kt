/*
 * Shows a three-step bottom sheet for entering measurements, one pager page per step. Each time
 * the pager settles on a page, the option list for that page is built on a background dispatcher,
 * a loading flag is raised, and the selected value is set from the view model's stored entry or
 * the middle option. All pages share one option list, one selection holder and one loading flag,
 * and these only ever hold data for the settled page. Next saves the selection under the page
 * index and moves forward; on the last page the button reads Done, saves, and leaves the screen.
 */
package com.bralerix.patientapp.utils.measurement

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.getMeasurementList
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun MeasureUtils(sharedViewModel: SharedViewModel) {
    val coroutineScope = rememberCoroutineScope()

    // The page count of 3 must match the page indices 0 to 2 handled in the pager's when block and
    // the last-page checks against 2.
    val pagerState = rememberPagerState { 3 }
    val navController = LocalNavController.current
    val listLoader = remember {
        mutableStateOf(false)
    }

    val selectedValue = remember {
        // Runs only on first composition, when settledPage is 0; later pages get their value from
        // the effect below.
        mutableStateOf(sharedViewModel.measurement[pagerState.settledPage])
    }
    val list = remember { mutableStateListOf<String>() }

    // Keyed on the settled page rather than the current page, so a swipe in progress does not
    // reload anything. A new settled page cancels the running effect and starts a fresh one.
    LaunchedEffect(pagerState.settledPage) {
        launch {
            listLoader.value = true
            // The list is built off the main thread; the assignments after it run back in the
            // effect's own context.
            val newList = withContext(Dispatchers.Default) {
                getMeasurementList(pagerState.settledPage)
            }

            // Replaces the contents of the same snapshot list instead of creating a new one, so
            // every page holding this instance recomposes with the new options.
            list.clear()
            list.addAll(newList)

            // Update the selected value, defaulting to the middle of the list
            val selectedText = sharedViewModel.measurement[pagerState.settledPage]
                ?: list[list.size / 2]
            // When nothing is stored, a list of 5 options picks index 2, and a list of 4 also
            // picks index 2. This needs a non-empty list.
            selectedValue.value = selectedText

            // The loading flag stays raised for 500 ms after the new list and selection are
            // already in place.
            delay(500)
            listLoader.value = false
        }
    }
    // Main content
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {

        Card(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter),
            shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
            backgroundColor = white
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .height((LocalConfiguration.current.screenHeightDp * 0.5f).dp)
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each page receives the same selection holder and list, so a neighbouring page
                // seen during a swipe shows the settled page's data.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                ) { page ->
                    

                    when (page) {
                        0 -> {
                            // The trailing lambda given to VitalSigns pops the navigation back
                            // stack.
                            VitalSigns(0, selectedValue,list,listLoader.value) {
                                navController.navigateUp()
                            }
                        }

                        1 -> {
                            VitalSigns(1, selectedValue,list,listLoader.value) {
                                navController.navigateUp()
                            }
                        }

                        2 -> {
                            VitalSigns(2, selectedValue,list,listLoader.value) {
                                navController.navigateUp()
                            }
                        }
                    }
                }
                // Both buttons use this one padding modifier so their inner spacing matches.
                val buttonPaddingModifier =
                    Modifier.padding(horizontal = commonPadding(), vertical = minorPadding())

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(commonPadding()),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The Prev button appears only from the second page onward; otherwise the Next
                    // button sits alone in the evenly spaced row.
                    if (pagerState.settledPage > 0) {
                        RoundedButtonWithProgress(
                            modifier = if (pagerState.settledPage == 0) Modifier.fillMaxWidth() else Modifier.width(
                                (LocalConfiguration.current.screenWidthDp * 0.4f).dp
                            ),
                            text = stringResource(id = R.string.prev),
                            backgroundColor = white,
                            contentColor = darkPurple,
                            borderColor = darkPurple,
                            paddingValues = buttonPaddingModifier
                        ) {
                            // scrollToPage is a suspend call, so it runs in the remembered scope.
                            // It jumps without animation, and that change of settled page triggers
                            // the reload above.
                            coroutineScope.launch {
                                pagerState.scrollToPage(pagerState.settledPage.minus(1))
                            }

                        }
                    }
                    // Page 2 is the last page, so its button finishes the flow instead of
                    // advancing.
                    val buttonText = if (pagerState.settledPage == 2) "Done" else "Next"
                    RoundedButtonWithProgress(
                        modifier = Modifier.width(
                            (LocalConfiguration.current.screenWidthDp * 0.4f).dp
                        ),
                        text = buttonText,
                        backgroundColor = lightPurple,
                        contentColor = white,
                        paddingValues = buttonPaddingModifier
                    ) {
                        // The current selection is saved before any page change, because the
                        // reload on the next page overwrites the shared selection.
                        sharedViewModel.saveMeasurement(
                            pagerState.settledPage, selectedValue.value
                        )
                        // Pages 0 and 1 advance one page; page 2 closes the screen after its value
                        // has been saved.
                        if (pagerState.settledPage != 2) {
                            coroutineScope.launch {
                                pagerState.scrollToPage(pagerState.settledPage.plus(1))
                            }
                        } else {
                            navController.navigateUp()
                        }
                    }
                }
            }
        }
    }
}
