/*
 * Shows a sheet where the patient picks one previously uploaded file to attach to a consultation
 * booking. On entry it asks HomeViewModel for the attachments of the booking's member, which
 * SharedViewModel must already hold. It then watches the resulting UI state to switch between a
 * loader and a three-column grid. Tapping or long-pressing a tile stores it as the single
 * selection. Done downloads that file into local storage, adds it to SharedViewModel and pops back
 * to BookConsultationSecondScreen.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Attachments
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.ShowPagingLoading
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.BookConsultationSecondScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadPreviousFiles
import com.bralerix.patientapp.utils.getDownloadedFile
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The opt-in covers combinedClickable, which the grid tiles use for tap and long press.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PreviousFilesScreen(sharedViewModel: SharedViewModel, homeViewModel: HomeViewModel)
{
    // Collected with the lifecycle, so updates stop arriving while the screen is below STARTED and
    // resume afterwards.
    val getAttachmentsUIState by homeViewModel.getProfileAttachmentsUIState.collectAsStateWithLifecycle()
    // A local copy of the fetched list that is replaced wholesale on each Success; it uses
    // remember, not rememberSaveable, so it is rebuilt when the screen re-enters composition.
    val attachmentList = remember { mutableStateListOf<Attachments>() }
    // Holds at most one attachment; each tile compares itself to it with ==, and once set it is
    // only replaced by another tile, never cleared.
    var selectedFile by remember {
        mutableStateOf<Attachments?>(null)
    }
    val navController = LocalNavController.current
    // Starts false, so the empty grid may show for the first frame until the state effect runs and
    // Idle or Loading turns the loader on.
    var isLoading by remember {
        mutableStateOf(false)
    }
    val context = LocalContext.current
    val scope = rememberCoroutineScope()


    // Keyed on Unit, so attachments are requested once each time the screen enters composition,
    // not on every recomposition. They are the files of the patient the booking is for.
    LaunchedEffect(Unit) {
        val booking = sharedViewModel.appointmentReqItem.value
        // A null booking sends a null member id and false; membership is true only when isMember
        // is exactly the string "1".
        homeViewModel.getProfileAttachments(booking?.memberId, booking?.isMember == "1")
    }

    // Reruns whenever the collected state changes. Idle and Loading both show the loader. Error
    // only hides it, leaving the grid with whatever the list held before, which is empty on the
    // first load, and showing no message.
    LaunchedEffect(getAttachmentsUIState) {
        when (val state = getAttachmentsUIState) {
            is UIState.Error -> {
                isLoading = false
            }
            UIState.Idle -> {
                isLoading = true
            }
            UIState.Loading -> {
                isLoading = true
            }
            is UIState.Success -> {
                isLoading = false
                // Clearing before adding makes a repeated Success replace the list instead of
                // appending duplicates.
                attachmentList.clear()
                attachmentList.addAll(state.data)
            }
        }
    }

    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp),
        backgroundColor = white
    ) {
        val configuration = LocalConfiguration.current
        // The height is 90% of the screen, but never below 400dp: an 800dp screen gives 720dp,
        // while a 400dp screen gives 360dp, which is raised to 400dp.
        Column(
            modifier = Modifier
                .height(maxOf(configuration.screenHeightDp.dp * 0.9f, 400.dp))
                .background(color = white)
                .padding(vertical = commonPadding(), horizontal = 0.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A short rounded bar one tenth of the screen width, for example 36dp on a 360dp wide
            // screen.
            Divider(
                modifier = Modifier
                    .width(configuration.screenWidthDp.dp * 0.1f)
                    .clip(CircleShape),
                color = borderPurple, thickness = 6.dp
            )

            Text(
                stringResource(R.string.select_file),
                modifier = Modifier.padding(top = commonPadding()),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 20.sp)
            )

            if (isLoading)
            {
                ShowPagingLoading()
            } else
            {

                // weight(1f) gives the grid the space left after the bar, the title and the
                // button, so the button stays at the bottom while the grid scrolls.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(3),
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(commonPadding()),
                    verticalArrangement = Arrangement.spacedBy(minorPadding()),
                    horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                )
                {
                    // logic to select one item at a time (single selection)

                    items(attachmentList) { file ->
                        val checkedState = selectedFile == file

                        // Each tile is a fifth of the screen in both directions. The border is 0dp
                        // unless the tile is selected, and it uses a 20dp corner while the fill
                        // and clip use 16dp.
                        val commonModifier =
                            Modifier
                                .height(configuration.screenHeightDp.dp * 0.2f)
                                .width(configuration.screenWidthDp.dp * 0.2f)
                                .background(AliceBlue, RoundedCornerShape(16.dp))
                                .border(
                                    if (checkedState) 2.dp else 0.dp,
                                    lightPurple, RoundedCornerShape(20.dp)
                                )
                                .clip(RoundedCornerShape(16.dp))

                        // Remembered per grid item so the ripple keeps its press state across
                        // recompositions of that tile.
                        val interactionSource = remember { MutableInteractionSource() }

                        val rippleEffect = ripple(
                            bounded = true,
                            color = darkPurple
                        )

                        // Tap and long press do the same thing; choosing another tile moves the
                        // selection because selectedFile holds one value.
                        val newCommonModifier = commonModifier.combinedClickable(
                            onLongClick = {
                                selectedFile = file
                            },
                            onClick = {
                                selectedFile = file
                            },
                            indication = rippleEffect,
                            interactionSource = interactionSource
                        )

                        // A null image is passed as an empty string. Only an ext of exactly
                        // ".pdf", with the dot and lower case, gets the PDF icon; every other
                        // extension gets the placeholder.
                        LoadPreviousFiles(
                            checkedState,
                            newCommonModifier,
                            file.image ?: "",
                            if (file.ext == ".pdf") R.drawable.icon_pdf else R.drawable.ic_prev_files_placeholder
                        )
                    }

                }

                // Recomputed on each recomposition; it sets both the button colour and what a
                // click does.
                val checkStatus: Boolean = selectedFile != null

                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding(), vertical = 0.dp),
                    text = stringResource(R.string.done),
                    backgroundColor = if (checkStatus) lightPurple else cadetBlue,
                    padding = Modifier.padding(minorPadding()),
                    onClick = {
                        if (checkStatus) {
                            // The selected file is on the server: it is fetched into the app's
                            // files, so the booking uploads it like a picked one. If its URL is
                            // null, nothing is added but navigation still happens, on the main
                            // thread as navigation requires.
                            scope.launch(Dispatchers.Main) {
                                selectedFile?.image?.let { url ->
                                    val file = getDownloadedFile(context, url)
                                    // The copy runs on the IO dispatcher. Both streams are closed
                                    // by use even when the copy throws, and runCatching turns any
                                    // failure, including a malformed URL, into a toast. In that
                                    // case no attachment is added, but the pop below still runs.
                                    runCatching { withContext(Dispatchers.IO) { URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } } } }
                                        .onSuccess { sharedViewModel.addAttachment(file) }
                                        .onFailure { showToast(context, context.getString(R.string.download_failed)) }
                                }
                                // Back to the step 2 below the sheets, which keeps what was typed.
                                navController.popBackStack<BookConsultationSecondScreen>(inclusive = false)
                            }
                        } else {
                            // Without a selection the button only shows this toast and the sheet
                            // stays open.
                            val toastMessage = context.getString(R.string.please_select_some_files)
                            showToast(context, toastMessage)
                        }
                    },
                )

            }
        }
    }
}
