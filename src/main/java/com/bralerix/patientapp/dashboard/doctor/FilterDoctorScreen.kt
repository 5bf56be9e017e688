/*
 * Shows a full-screen doctor filter form that loads its choices from DoctorViewModel and hands the
 * chosen criteria back to it. The screen starts from a snapshot of the view model's current filter
 * data and keeps every edit in local Compose state. On entry it asks the view model for filter
 * options, and a second effect turns the view model's UI state into the lists that feed the
 * dropdowns. The result is written back only when "show results" is pressed, through applyFilter
 * followed by a back navigation. Closing the screen, or using the reset button, leaves that local
 * state unused.
 */
package com.bralerix.patientapp.dashboard.doctor

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Affiliation
import com.bralerix.patientapp.model.City
import com.bralerix.patientapp.model.DoctorFilterData
import com.bralerix.patientapp.model.DoctorFilterResponse
import com.bralerix.patientapp.model.HmoData
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.MAxMinField
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel

/**
 * basicMarquee on the title is an experimental foundation API, which is why the opt-in is needed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun FilterDoctorScreen(
    doctorViewModel: DoctorViewModel
) {
    val snackBarHostState = LocalSnackBarHostState.current
    val haptic = LocalHapticFeedback.current
    val navController = LocalNavController.current


    // Until the flow emits, the state is Idle, which the effect below maps to uiLoading = false.
    val uiState by doctorViewModel.getDoctorFilterUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)
    // Read once with remember, so later changes to doctorViewModel.filterData do not reach this
    // form while it stays composed. Edits go into this local copy through data-class copy() calls.
    var filterDoctorData by remember { mutableStateOf(doctorViewModel.filterData.value) }
    // The fee fields hold a TextFieldValue built from the saved PHP strings, with a missing value
    // shown as an empty field. Both states are passed directly to MAxMinField and updateFeeRange,
    // so typing and preset taps share one source of truth.
    val minValue = remember { mutableStateOf(TextFieldValue(filterDoctorData.minValuePHP ?: "")) }
    val maxValue = remember { mutableStateOf(TextFieldValue(filterDoctorData.maxValuePHP ?: "")) }


    // Holds the last successful DoctorFilterResponse; the option lists below are copied out of it.
    var filterData by remember { mutableStateOf<DoctorFilterResponse?>(null) }
    var uiLoading by remember { mutableStateOf(false) }

    // A snapshot list, so appending to it recomposes the HMO dropdown that reads it.
    val hmoDataList = remember { mutableStateListOf<HmoData>() }

    var cities by remember { mutableStateOf(emptyList<City>()) }
    var affiliations by remember { mutableStateOf(emptyList<Affiliation>()) }
    var specializations by remember { mutableStateOf(emptyList<Specializations>()) }

    // Holds the chosen type code as a string such as "-1" or "2", or null when no type is
    // selected. It starts from the saved searchonlineStatus.
    var selectedType: String? by remember { mutableStateOf(filterDoctorData.searchonlineStatus) }

    // Keyed on Unit, so the options request runs once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(key1 = Unit) {
        doctorViewModel.getFilterDoc()
    }


    // Restarts whenever uiState changes. A snackbar still pending from an earlier Error is
    // cancelled together with the old coroutine.
    LaunchedEffect(key1 = uiState) {
        when(uiState){
            is UIState.Error -> {
                uiLoading = false
                // showSnackbar suspends until the snackbar is dismissed or this effect is
                // cancelled.
                snackBarHostState.showSnackbar((uiState as UIState.Error).message)
            }
            UIState.Idle -> uiLoading = false
            UIState.Loading -> uiLoading = true
            is UIState.Success -> {
                uiLoading = false
                // The cast is needed because uiState is a delegated property, so the when branch
                // does not smart-cast it.
                filterData = (uiState as UIState.Success).data

                // HMO entries are appended to the existing list, while the three lists below are
                // replaced. A null list in the response leaves the HMO list unchanged and empties
                // the others.
                filterData?.hmo?.let { hmoDataList.addAll(it) }
                cities = filterData?.cities ?: emptyList()
                affiliations = filterData?.affiliations ?: emptyList()
                specializations = filterData?.specializations ?: emptyList()
            }
        }
    }

    ConstraintLayout(modifier = Modifier
        .fillMaxSize()
        .background(AliceBlue)) {
        // Three references position the header at the top, the buttons at the bottom and the
        // scrolling form between them.
        val (title, content, buttons) = createRefs()

        // Header padding scales with screen height. For example, an 800dp screen gives 32dp above
        // the title and 16dp below it.
        val screenHeight = LocalConfiguration.current.screenHeightDp.dp


        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(top = screenHeight * 0.04f, bottom = screenHeight * 0.02f)
            .constrainAs(title) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
            }

        ) {
            // Pops the back stack without calling applyFilter, so any edits made on this screen
            // are dropped.
            IconButton(onClick = {
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.popBackStack()
            }, modifier = Modifier.padding(horizontal = minorPadding()) , content = {
                Icon(imageVector = Icons.Rounded.Close , contentDescription = null)
            })

            // The title sits centred over the whole Box, so the close button overlaps its row
            // instead of pushing it aside. The marquee only scrolls when the single line of text
            // is wider than the space it has.
            Text(text = stringResource(id = R.string.filter), modifier = Modifier
                .align(Alignment.Center)
                .basicMarquee(iterations = Int.MAX_VALUE),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 18.sp),
                textAlign = TextAlign.Center,
                maxLines = 1)


        }



        // Bound between the header's bottom and the buttons' top, with fillToConstraints height,
        // so the form scrolls inside the space left over. It neither runs under the buttons nor
        // pushes them off screen.
        Column (modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .constrainAs(content) {
                top.linkTo(title.bottom)
                bottom.linkTo(buttons.top)
                height = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start){

            Column (modifier = Modifier
                .fillMaxWidth()
                .background(AliceBlue)
                .padding(commonPadding()),
                verticalArrangement = Arrangement.spacedBy(minorPadding()),
                horizontalAlignment = Alignment.Start){

                Text(text = stringResource(id = R.string.filter_by), modifier = Modifier, style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp))

                // The label lambda maps each City to its city name, with null shown as "".
                // Selecting an item replaces only the city in the local filter copy. The
                // hard-coded "Location" text appears when no city was saved.
                AutoCompleteDropDown(modifier = Modifier.background(Color.Transparent),
                    items = cities,
                    initialValue = filterDoctorData.city?.city ?: "Location",
                    { it.city ?: "" },
                    onItemSelected = { city ->

                        filterDoctorData = filterDoctorData.copy(
                            city = city
                        )

                    })

                // Same pattern as the city field: it labels by practice, replaces only speciality,
                // and falls back to "Specialty".
                AutoCompleteDropDown(modifier = Modifier.background(Color.Transparent),
                    items = specializations,
                    initialValue = filterDoctorData.speciality?.practice ?: "Specialty",
                    { it.practice ?: "" },
                    onItemSelected = { specialization ->
                        filterDoctorData = filterDoctorData.copy(
                            speciality = specialization
                        )

                    })

                // Labels affiliations by association and replaces only the affiliation field. The
                // hard-coded fallback is "Affiliation".
                AutoCompleteDropDown(modifier = Modifier.background(Color.Transparent),
                    items = affiliations,
                    initialValue = filterDoctorData.affiliation?.association ?: "Affiliation",
                    { it.association ?: "" },
                    onItemSelected = { affiliation ->

                        filterDoctorData = filterDoctorData.copy(
                            affiliation = affiliation
                        )

                    })

                // Reads the snapshot list filled in the Success branch. It labels entries by
                // hmoName and replaces only the hmo field.
                AutoCompleteDropDown(modifier = Modifier.background(Color.Transparent),
                    items = hmoDataList,
                    initialValue = filterDoctorData.hmo?.hmoName ?: "HMO",
                    { it.hmoName ?: "" },
                    onItemSelected = { hmo ->


                        filterDoctorData = filterDoctorData.copy(
                            hmo = hmo
                        )

                    })
            }

            // Padding is applied before and after the background. The bottom majorPadding stays
            // outside the white area, while the inner padding is inside it.
            Column (modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = majorPadding())
                .background(white)
                .padding(horizontal = commonPadding(), vertical = minorPadding()),
                verticalArrangement = Arrangement.spacedBy(commonPadding()),
                horizontalAlignment = Alignment.Start){

                Text(text = stringResource(id = R.string.type), style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp))

                // Each option pairs a numeric type code with its label. Only the code's string
                // form is stored, so -1 becomes "-1" in selectedType and later in
                // searchonlineStatus. The remember inside the loop works because the list has a
                // fixed length and order.
                listOf(-1 to stringResource(id = R.string.offline_paid), 0 to stringResource(id = R.string.offline_free), 1 to stringResource(id = R.string.online_paid), 2 to stringResource(id = R.string.online_free)).forEach{ pair ->
                    val interactionSource = remember { MutableInteractionSource() }
                    Row (modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(
                                bounded = true,
                                color = borderPurple
                            ),
                            onClick = {


                                if (selectedType == pair.first.toString()) {
                                    // Tapping the already-selected type clears it. For example,
                                    // tapping "offline paid" twice goes from "-1" back to null,
                                    // leaving no type filter.
                                    selectedType = null

                                } else {

                                    // Selecting another type replaces the previous one, so at most
                                    // one type is active, like a radio group that can be emptied.
                                    selectedType = pair.first.toString()
                                }
                            }
                        ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(minorPadding())    ){

                        // A row shows the checked image only when its code string matches
                        // selectedType exactly.
                        Image(painter = painterResource(id = if (selectedType== pair.first.toString()) R.drawable.checked else R.drawable.unchecked_filter), contentDescription = null, modifier = Modifier.size(20.dp))
                        Text(text = pair.second, style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp))
                    }
                }

                Text(text = stringResource(id = R.string.fee_range), modifier = Modifier.padding(top = commonPadding()), style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp))

                Row (modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)){
                    // Both fields take weight 1f, so they split the row width equally around the
                    // fixed 16dp divider.
                    MAxMinField(Modifier.weight(1f), minValue, stringResource(id = R.string.min_value))

                    Image(painter = painterResource(id = R.drawable.ic_line), contentDescription = "Divider", modifier = Modifier
                        .width(16.dp)
                        .height(2.dp))

                    MAxMinField(Modifier.weight(1f), maxValue, stringResource(id = R.string.max_value))
                }

                // Each preset maps a label to a min and max string pair, and tapping it writes
                // both strings into the fields. The last preset writes "2000" and "1000000000".
                listOf(
                    R.string.php_0_php_500 to ("0" to "500"),
                    R.string.php_500_php_1000 to ("500" to "1000"),
                    R.string.php_1000_php_2000 to ("1000" to "2000"),
                    R.string.php_2000 to ("2000" to "1000000000")
                ).forEach { pair ->
                    val interactionSource = remember { MutableInteractionSource() }
                    Row (
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(
                                interactionSource = interactionSource,
                                indication = ripple(
                                    bounded = true,
                                    color = borderPurple
                                ),
                                onClick = {
                                    updateFeeRange(
                                        minValue = minValue,
                                        maxValue = maxValue,
                                        min = pair.second.first,
                                        max = pair.second.second
                                    )
                                }
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ){

                        // The image is chosen by comparing both field texts with the preset's
                        // strings. Text typed by hand counts the same way, so typing "500" and
                        // "1000" matches the second preset just as tapping it does.
                        Image(painter = painterResource(id = if ( pair.second.first == minValue.value.text && pair.second.second == maxValue.value.text ) R.drawable.ic_ellipse else R.drawable.ic_ellipse_checked ), contentDescription = null, modifier = Modifier.size(20.dp))
                        Text(text = stringResource(id = pair.first), style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp))
                    }

                }
            }
        }
        // Anchored only to the parent's bottom, so the content column above stretches down to meet
        // this row.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding(), vertical = commonPadding() / 2)
            .constrainAs(buttons) {
                bottom.linkTo(parent.bottom)
            },
            horizontalArrangement = Arrangement.spacedBy(
                minorPadding(),
                alignment = Alignment.CenterHorizontally
            ),
            verticalAlignment = Alignment.Bottom) {



            // The reset button depends on the view model's current filterApplied flag, not the
            // local copy. The onClick comes from the value ResetFilterClick returns for this view
            // model and nav controller.
            if (doctorViewModel.filterData.value.filterApplied){
                RoundedButtonWithProgress(
                    modifier = Modifier.fillMaxWidth(),
                    rowModifier = Modifier.weight(0.4f),
                    text = stringResource(id = R.string.reset),
                    color = white, contentColor = darkPurple,
                    borderColor = darkPurple,
                    showAnim = false,
                    paddingModifier = Modifier.padding(vertical = minorPadding()),
                    onClick = ResetFilterClick(doctorViewModel, navController))
            }


            // When the reset button is hidden, this is the only weighted child and takes the whole
            // row width. Otherwise the two buttons split the row 40/60.
            RoundedButtonWithProgress(
                modifier = Modifier.fillMaxWidth(),
                rowModifier = Modifier.weight(0.6f),
                text = stringResource(id = R.string.show_results),
                color = lightPurple,
                paddingModifier = Modifier.padding(vertical = minorPadding()),
                onClick = {


                    doctorViewModel.applyFilter(
                        filterDoctorData.copy(
                            minValuePHP = minValue.value.text.ifEmpty { null },
                            maxValuePHP = maxValue.value.text.ifEmpty { null },
                            searchonlineStatus = selectedType
                        )
                    )
                    navController.popBackStack()

                })
        }
    }
}

// Puts a preset fee range into both min and max fields.
internal fun updateFeeRange(
    minValue: MutableState<TextFieldValue>,
    maxValue: MutableState<TextFieldValue>,
    min: String,
    max: String
) {
    // Each field gets a new TextFieldValue, so any selection or cursor position the user had is
    // replaced along with the text.
    minValue.value = TextFieldValue(min)
    maxValue.value = TextFieldValue(max)
}
