/*
 * Shows a bottom card that starts a download when the screen opens, reports its progress, and then
 * lets the user open the downloaded file or go back. The composable asks DownloadViewModel to
 * download one file or several, depending on multipleFile. It collects the view model's
 * downloadState flow and folds each DownloadResult into one downloadPercentage integer plus, for a
 * single file, the File itself. That integer drives every visible choice below: 0 or -1 shows the
 * title, 1 to 99 shows a running percentage, and above 99 shows the description and enables the
 * open button.
 */
package com.bralerix.patientapp.download

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.openFile
import com.bralerix.patientapp.viewmodel.DownloadViewModel
import java.io.File

/**
 * The url is handed straight to the view model. multipleFile picks downloadFiles or downloadFile,
 * chooses which description string appears, and hides the open-file button when true.
 */
@Composable
fun Download(url: String, multipleFile: Boolean) {
    val downloadViewModel: DownloadViewModel = hiltViewModel()
    val context = LocalContext.current
    val navController = LocalNavController.current
    val downloadStatus = downloadViewModel.downloadState.collectAsStateWithLifecycle()
    // This one integer encodes the whole screen state: 0 means nothing has been reported yet, -1
    // means an error, 1 to 99 means in progress, and 100 means finished. Starting at 0 makes the
    // title show before the first emission.
    var downloadPercentage by remember { mutableIntStateOf(0) }
    // Stays null until a single-file Success arrives. MultipleSuccess never sets it, so in
    // multi-file mode there is nothing to open.
    var file by remember {
        mutableStateOf<File?>(null)
    }

    // Keyed on url, so the download starts once and restarts only if url changes, not on every
    // recomposition. A change to multipleFile alone does not relaunch it.
    LaunchedEffect(key1 = url) {
        if (multipleFile)
            downloadViewModel.downloadFiles(url)
        else
            downloadViewModel.downloadFile(url)
    }

    // Keyed on the collected value, so this block reruns each time the flow emits a different
    // DownloadResult. Any other result type falls into else and leaves the percentage and file
    // untouched.
    LaunchedEffect(key1 = downloadStatus.value) {
        when (val result = downloadStatus.value) {
            is DownloadResult.Success -> {
                // Forced to 100 so the checks below treat the download as finished even if the
                // last Progress value was lower.
                downloadPercentage = 100
                file = result.file
                println("<top>.Download.ile == ${result.file}")
            }

            is DownloadResult.Error -> {
                // -1 marks a failed download
                downloadPercentage = -1
            }
            // Sets only the percentage; no file is kept for the multi-file case.
            DownloadResult.MultipleSuccess -> {
                downloadPercentage = 100
            }
            is DownloadResult.Progress -> {
                // Copied unchanged, so a Progress of 0 keeps the title visible. A Progress of 100
                // already counts as finished in the checks below.
                downloadPercentage = result.percentage
            }
            else -> {}
        }
    }
    // Only 0 yields download_started; every other value, including -1, yields download_failed. The
    // title is displayed only for 0 or -1.
    val title: String = if (downloadPercentage == 0) stringResource(R.string.download_started) else stringResource(R.string.download_failed)
    // Read only once the percentage is above 99.
    val description: String = if (multipleFile) stringResource(R.string.files_saved_in_downloads_folder) else stringResource(R.string.do_you_want_to_open_file)
    val roundedCornerShape =
        RoundedCornerShape(topStart = 40.dp, topEnd = 40.dp)

    Box (
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .align(alignment = Alignment.BottomCenter),
            backgroundColor = white,
            shape = roundedCornerShape
        ) {
            Column (modifier = Modifier
                .padding(commonPadding())
            , horizontalAlignment = Alignment.CenterHorizontally){
                // Acts as a small handle whose width is a tenth of the screen width; for example,
                // a 360dp-wide screen gives a 36dp bar.
                Divider(
                    modifier = Modifier
                        .padding(bottom = commonPadding())
                        .width(0.1f * LocalConfiguration.current.screenWidthDp.dp)
                        .clip(CircleShape),
                    color = borderPurple,
                    thickness = 4.dp,
                    startIndent = 0.dp,
                )
                // Drawn in every state, including during progress and after an error.
                Image(
                    painter = painterResource(id = R.drawable.ic_check_ok),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(
                            horizontal = commonPadding(),
                            vertical = 0.dp
                        )
                        .padding(top = majorPadding())
                )
                // The start and error states share this block and differ only through the title
                // string.
                if (downloadPercentage == 0 || downloadPercentage == -1) {
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = commonPadding(),
                                vertical = majorPadding()
                            ),
                        color = darkPurple,
                        style = MaterialTheme.typography.h1.copy(
                            fontSize = 24.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                }
                // For example, 42 renders the downloading string followed by " 42%". Neither 0 nor
                // 100 falls in this range.
                if (downloadPercentage in 1..99) {
                    Text(
                        text = stringResource(R.string.downloading) + " $downloadPercentage%",
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = commonPadding(),
                                vertical = majorPadding()
                            ),
                        color = darkPurple,
                        style = MaterialTheme.typography.h1.copy(
                            fontSize = 24.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                }

                // Matches 100, the only finished value the effect above sets.
                if (downloadPercentage > 99) {
                    Text(
                        text = description,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                horizontal = commonPadding(),
                                vertical = majorPadding()
                            ),
                        color = darkPurple,
                        style = MaterialTheme.typography.h1.copy(
                            fontSize = 24.sp
                        ),
                        textAlign = TextAlign.Center
                    )
                }
                // The open button exists only for a single file. Both its colour and inProgress
                // switch exactly when the percentage reaches 100. After an error the percentage is
                // -1, so the button stays in progress.
                if (!multipleFile) {
                    RoundedButtonWithProgress(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.yes_open_file),
                        backgroundColor = if (downloadPercentage > 99) lightPurple else borderPurple,
                        inProgress = downloadPercentage < 100,
                        modifier2 = Modifier.padding(minorPadding())
                    ) {
                        // Navigation happens first, then the file is opened with the current
                        // context. If file is still null, tapping only navigates back.
                        navController.navigateUp()
                        file?.let {
                            openFile(
                                context,
                                it
                            )
                        }
                    }
                }
                // Remembered so the ripple's interaction state survives recomposition.
                val interactionSource = remember { MutableInteractionSource() }
                // The background and clip are applied before clickable so the ripple is cut to the
                // rounded corners. Because padding comes after clickable, the padded area is also
                // tappable. This back action works in every state, including mid-download.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = minorPadding())
                        .background(color = white, shape = RoundedCornerShape(16.dp))
                        .clip(RoundedCornerShape(16.dp))
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(
                                bounded = true,
                                color = darkPurple
                            ),
                            onClick = {
                                navController.navigateUp()
                            }
                        )
                        .padding(commonPadding()),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.go_back),
                        style = MaterialTheme.typography.h2.copy(color = darkPurple),
                        textDecoration = TextDecoration.Underline
                    )
                }
            }
        }
    }
}
