/*
 * Renders a rounded search bar whose text lives in a caller-owned MutableState and reports edits
 * through callbacks. Each edit writes the text back to that state and restarts a single debounce
 * coroutine, held in searchJob, which ends in onSearch for non-blank text or onClear for blank
 * text. The keyboard Search action and the close button cancel that same job first, so a pending
 * debounced call cannot fire after them. The trailing slot shows a progress indicator while
 * loading, a close button while text is present, and otherwise an icon loaded from a resource id.
 */
package com.bralerix.patientapp.common.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ProgressComposable
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.minorPadding

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Each setting can arrive under several names, and the first non-null one wins. One of the
 * text-state names and one of the icon names must be non-null.
 */
@Composable
fun SearchWidget(
    query: MutableState<String>? = null,
    modifier: Modifier=Modifier,
    onSearch:((String)->Unit)? = null,
    onClear:(()->Unit)? = null,
    trailingIconResId:Int? = null,
    placeHolder:String?=null,
    isLoading:Boolean=false,
    debounceDelay:Long?=null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    text: MutableState<String>? = null, searchText: MutableState<String>? = null, searchState: MutableState<String>? = null,
    searchQuery: MutableState<String>? = null,
    onTextChange: ((String) -> Unit)? = null, onValueChange: ((String) -> Unit)? = null, onQueryChange: ((String) -> Unit)? = null,
    onCloseClicked: (() -> Unit)? = null,
    resId: Int? = null, iconRes: Int? = null, leadingIcon: Int? = null, drawableResource: Int? = null, leadingImage: Int? = null,
    hint: String? = null, hintRes: String? = null, contentDescription: String? = null,
    resetting: Boolean = false,
    debounceMillis: Long? = null, throttleInterval: Long? = null, debounceTime: Long? = null
) {
    // The `!!` throws a NullPointerException if none of the five text-state names is passed.
    val query = query ?: text ?: searchText ?: searchState ?: searchQuery!!
    val onSearch = onSearch ?: onTextChange ?: onValueChange ?: onQueryChange ?: {}
    val onClear = onClear ?: onCloseClicked ?: {}
    // This is resolved on every composition, even when the icon is not shown, so omitting all six
    // icon names throws even while the bar is loading or holds text.
    val trailingIconResId = trailingIconResId ?: resId ?: iconRes ?: leadingIcon ?: drawableResource ?: leadingImage!!
    val placeHolder = placeHolder ?: hint ?: hintRes ?: contentDescription ?: ""
    // Either flag swaps the trailing button for the progress indicator.
    val isLoading = isLoading || resetting
    // The fallback is 2000 ms. Typing "a" and then "ab" 500 ms apart calls onSearch once, with
    // "ab", about 2000 ms after the second keystroke.
    val debounceDelay = debounceDelay ?: debounceMillis ?: throttleInterval ?: debounceTime ?: 2000
    // searchJob is shared by the text field, the keyboard action and the close button, so each of
    // them can cancel whatever search the others have scheduled.
    var searchJob by remember { mutableStateOf<Job?>(null) }
    val coroutineScope= rememberCoroutineScope()
    Box(modifier = modifier
        .clip(RoundedCornerShape(18.dp))
        .background(white)
        .fillMaxWidth()
        .padding(minorPadding()),
        contentAlignment = Alignment.CenterStart) {
        // The Box stacks its children, so this text sits beneath the transparent field and is
        // drawn only while the state is empty.
        if (query.value.isEmpty()){
            Text(modifier =Modifier.fillMaxWidth().padding(start = minorPadding()),
                text=placeHolder,
                style=MaterialTheme.typography.h2.copy(color = darkPurple, fontSize = 14.sp))
        }
        Row(modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(minorPadding()),
            verticalAlignment = Alignment.CenterVertically){
            BasicTextField(value = query.value, onValueChange =  {
                query.value=it
                // Debounce: only the last edit within the delay triggers a search or clear
                searchJob?.cancel()
                searchJob=coroutineScope.launch {
                    // delay suspends cancellably, so a later edit's cancel() ends this coroutine
                    // here, before any callback runs.
                    delay(debounceDelay)
                    // Whitespace-only input such as "  " counts as blank, so it calls onClear
                    // instead of onSearch.
                    if (it.isNotBlank()) {
                        onSearch(it)
                    }
                    else{
                        onClear()
                    }
                }

            },
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .padding(start = minorPadding()),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    searchJob?.cancel()
                    searchJob=coroutineScope.launch {
                        // This search runs without the debounce delay, reading the current state
                        // rather than a captured value. Blank text does nothing here and, unlike
                        // the debounced path, does not call onClear.
                        if (!query.value.isBlank() ) {
                            onSearch(query.value)
                        }
                    }

                }),
                singleLine = true)
            // While loading, neither button is composed, so clearing or searching from the
            // trailing slot is unavailable until loading ends.
            if (isLoading){
                ProgressComposable(modifier = Modifier.size(48.dp))
            }
            else{
                if (query.value.isNotBlank()) {
                    // The pending debounce is cancelled before the text is emptied, so an earlier
                    // edit cannot fire onSearch afterwards. onClear then runs immediately, with no
                    // delay.
                    IconButton(onClick = {
                        searchJob?.cancel()
                        query.value = ""
                        onClear()
                    }) {
                        Icon(
                            imageVector = Icons.Default.Close,
                            contentDescription = "Close",
                            tint = lightPurple
                        )
                    }
                }
                else {
                    IconButton(onClick = {
                        if (query.value.isNotBlank()) {
                            onSearch(query.value)
                        }
                    }) {
                        // This icon is shown only when the text is blank and the bar is not
                        // loading.
                        Icon(
                            imageVector = ImageVector.vectorResource(id = trailingIconResId),
                            contentDescription = "Search",
                            tint = lightPurple
                        )
                    }
                }
            }
        }
    }
}
