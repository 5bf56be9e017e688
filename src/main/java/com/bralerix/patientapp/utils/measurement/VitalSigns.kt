/*
 * Builds a vital-sign entry panel with a drag handle, a close button, a heading and unit chosen by
 * the integer vitalSigns, a free-text field, and a horizontal picker of preset values. The caller
 * owns the MutableState measurement, and both the text field and the picker write into it. The
 * picker also watches measurement, so typing a value that appears in list moves the picker's
 * selection to that entry. While loaderState is true, a progress indicator takes the place of the
 * picker. MeasurementText draws a single picker entry, larger and with a pointer image when it is
 * selected.
 */
package com.bralerix.patientapp.utils.measurement

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Surface
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.common.ui.DragHandle
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Paints the cross drawable tinted darkPurple, with no content description, so screen readers skip
 * it.
 */
private val crossIcon: @Composable () -> Unit = { Icon(painterResource(R.drawable.ic_cross), null, Modifier, darkPurple) }
/**
 * Draws an AliceBlue indicator under every tab position it is given, not just under the selected
 * one.
 */
private val tabIndicator: @Composable (List<TabPosition>) -> Unit = { tabPositions ->
    for (tabPosition in tabPositions) {
        TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(tabPosition), color = AliceBlue)
    }
}

/**
 * vitalSigns maps 0 to height in cm and 1 to weight in kg; every other value, negatives included,
 * gives temperature in Celsius. The same mapping is repeated for the heading and the trailing
 * unit, so the two must be changed together.
 */
@Composable
fun VitalSigns(
    vitalSigns: Int,
    measurement: MutableState<String?>,
    list: List<String>,
    loaderState: Boolean,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .padding(commonPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        DragHandle(
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
        )
        // Only calls onClose; the value in measurement is left as it is, so the caller decides
        // whether to keep or clear it.
        IconButton(
            modifier = Modifier
                .align(Alignment.End),
            onClick = {
                onClose.invoke()
            }) {
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "close",
                tint = darkPurple
            )
        }
        Text(
            text = when (vitalSigns) {
                0 -> {
                    stringResource(id = R.string.select_height)
                }

                1 -> {
                    stringResource(id = R.string.select_weight)
                }

                else -> {
                    stringResource(id = R.string.select_temperature)
                }
            },
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple, fontSize = 20.sp
            ),
            modifier = Modifier,
        )

        // Width is bounded by screen width: on a 400 dp wide screen the field takes between 160
        // and 200 dp. A null measurement is shown as an empty field.
        TextField(
            modifier = Modifier
                .widthIn(
                    min = (LocalConfiguration.current.screenWidthDp * 0.4f).dp,
                    max = (LocalConfiguration.current.screenWidthDp * 0.5f).dp
                )
                .background(Color.Transparent),
            value = measurement.value ?: "",
            onValueChange = {
                // Input is limited to five characters
                if (it.length <= 5) {
                    // An edit that would exceed five characters is dropped whole, so pasting
                    // "123456" keeps the previous text. The decimal keyboard is only an input
                    // hint; the stored string is never parsed here, so callers must validate it.
                    measurement.value = it
                }
            },
            readOnly = false,
            textStyle = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 38.sp,
                textAlign = TextAlign.Center
            ),
            trailingIcon = {
                Text(
                    text = when (vitalSigns) {
                        // Must stay in step with the heading's mapping above, so that 0 shows cm,
                        // 1 shows Kg and anything else shows Celsius.
                        0 -> {
                            stringResource(id = R.string.cm)
                        }

                        1 -> {
                            stringResource(id = R.string.Kg)
                        }

                        else -> {
                            stringResource(id = R.string.celsius)
                        }
                    },
                    style = MaterialTheme.typography.h1.copy(
                        color = darkPurple, fontSize = 20.sp
                    )
                )
            },
            isError = false,
            keyboardOptions = KeyboardOptions.Default.copy(
                keyboardType = KeyboardType.Decimal,
                imeAction = ImeAction.Done
            ),
            singleLine = true,
            colors = TextFieldDefaults.textFieldColors(
                backgroundColor = Color.Transparent,
                focusedIndicatorColor = lightPurple,
                unfocusedIndicatorColor = lightPurple
            )
        )
        Spacer(modifier = Modifier.height(12.dp))
        // The loader replaces the picker entirely, so list is not shown while loaderState is true.
        if (loaderState) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AliceBlue, RoundedCornerShape(20.dp))
                    .padding(commonPadding()),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ProgressComposable(
                    modifier = Modifier
                        .size(42.dp)
                )
            }
        } else {
            // Gets the same measurement state as the text field, so a picker tap overwrites any
            // typed text.
            NumberPicker(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AliceBlue, RoundedCornerShape(20.dp)),
                list = list,
                measurement = measurement
            )
        }
    }
}

/**
 * One entry of the picker: selected entries are drawn at 24 sp in full darkPurple with a selector
 * image below, others at 18 sp and half opacity. chipClicked runs on tap.
 */
@Composable
fun MeasurementText(
    selected: Boolean,
    text: String,
    chipClicked: () -> Unit
) {
    Surface(
        modifier = Modifier
            .fillMaxWidth(),
        color = Color.Transparent,
        contentColor = Color.Transparent
    ) {
        // Clipping comes before clickable so the touch feedback stays within the rounded 20 dp
        // corners.
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .clip(RoundedCornerShape(20.dp))
                .clickable {
                    chipClicked.invoke()
                },
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Text(
                modifier = Modifier
                    .padding(bottom = minorPadding()),
                text = text, style = MaterialTheme.typography.h1.copy(
                    color = if (selected) {
                        darkPurple
                    } else {
                        darkPurple.copy(0.5f)
                    },
                    fontSize = if (selected) 24.sp else 18.sp,
                    textAlign = TextAlign.Center
                ),

                textAlign = TextAlign.Center
            )
            if (selected) {
                Image(
                    painterResource(id = R.drawable.ic_polygon),
                    contentDescription = "selector",
                    contentScale = ContentScale.Fit
                )
            }
        }
    }
}

/**
 * The selection index lives in local remembered state and is kept in step with measurement in both
 * directions: taps write measurement, and measurement changes move the index.
 */
@Composable
fun NumberPicker(
    modifier: Modifier = Modifier,
    list: List<String>,
    measurement: MutableState<String?>
) {
    // Starts in the middle of the list: 7 entries give index 3, and an empty list gives 0. The
    // remember has no key, so a new list keeps the old index.
    val state = remember {
        mutableIntStateOf(list.size / 2)
    }
    if (list.isNotEmpty()) {
        // Restarts whenever measurement.value changes. indexOf needs an exact string match, so
        // "70.0" will not select "70", and text that matches nothing leaves the selection where it
        // was.
        LaunchedEffect(key1 = measurement.value) {
            withContext(Dispatchers.Default) {
                val ind = list.indexOf(measurement.value)
                if (ind != -1)
                    state.intValue = ind
            }
        }
    }

    Box(
        modifier = modifier.padding(start = commonPadding(), top = commonPadding(), end = commonPadding()),
        contentAlignment = Alignment.BottomCenter
    ) {
        // The indicator lambda is empty; MeasurementText's selector image shows the selection
        // instead.
        ScrollableTabRow(
            selectedTabIndex = state.intValue,
            modifier = modifier,
            backgroundColor = Color.Transparent,
            contentColor = lightPurple,
            indicator = { tabPositions ->

            },
            edgePadding = 0.dp,
        ) {
            list.forEachIndexed { index, s ->
                MeasurementText(
                    state.intValue == index,
                    s,
                ) {
                    state.intValue = index
                    // Writing measurement restarts the LaunchedEffect above, which finds this same
                    // index, so the selection stays stable.
                    measurement.value = list[state.intValue]
                }
            }
        }
    }

}
