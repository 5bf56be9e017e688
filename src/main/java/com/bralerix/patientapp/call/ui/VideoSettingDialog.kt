/*
 * Shows a bottom sheet where the user picks a video resolution from a three-column grid and a
 * frame rate from a drop-down, then reports both picks as list indices to the parent fragment
 * manager under the "videoSettings" result key, with "res" and "fps" entries. The two index fields
 * are the shared state. They come from the constructor, are restored from the saved bundle in
 * onCreate, are mirrored into Compose state for redrawing, and are written back on each pick.
 * onViewCreated stretches the sheet to the screen height and holds it expanded. Closing by the
 * button or by dismissal sends the current indices.
 */
package com.bralerix.patientapp.call.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.R
import com.bralerix.patientapp.storage.DataStoreManager
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.typography
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import io.agora.rtc.video.VideoEncoderConfiguration
import javax.inject.Inject

@AndroidEntryPoint
class VideoSettingDialog(var selectedResIndex: Int, var selectedFPSIndex: Int) : Hilt_VideoSettingDialog() {

    /**
     * The no-argument form starts both indices at 0, the first entry of each list. When the
     * fragment is recreated, onCreate then replaces these zeros with the saved values.
     */
    constructor() : this(0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only a recreated fragment receives a bundle, so on first creation the constructor values
        // stay. The defaults keep the current value if a key is absent.
        savedInstanceState?.let {
            selectedResIndex = it.getInt("res", selectedResIndex)
            selectedFPSIndex = it.getInt("fps", selectedFPSIndex)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onCreate, or a recreated sheet falls back to
        // the constructor values.
        outState.putInt("res", selectedResIndex)
        outState.putInt("fps", selectedFPSIndex)
    }

    @Inject
    lateinit var dataStoreManager:DataStoreManager

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A cancellable sheet closes on back press, and that dismissal runs onDismiss, so the
        // result is still delivered.
        dialog.setOnShowListener { dialog ->
            (dialog as BottomSheetDialog).setCancelable(true)
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        return ComposeView(context).apply {
            setContent {

                // These are Compose copies of the index fields, so the grid highlight and
                // drop-down text recompose on a pick. remember seeds them once from the fields and
                // keeps them across recompositions.
                val selectedResInx = remember { mutableIntStateOf(selectedResIndex) }
                val selectedFPSInx = remember { mutableIntStateOf(selectedFPSIndex) }

                val resList = remember { AppConstants.VIDEO_DIMENSIONS.toList() }
                val fpsList = remember { AppConstants.VIDEO_FPS.toList() }
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The Box stacks the centred title and the close button in one header row. The
                    // top app bar window insets keep the header below the status bar.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                            .padding(
                                start = minorPadding(), top = minorPadding(),
                                end = minorPadding()
                            ),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Text(
                            text = stringResource(R.string.video_settings),
                            modifier = Modifier
                                .fillMaxWidth()
                                .basicMarquee(iterations = Int.MAX_VALUE),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            style = typography.h1.copy(
                                color = darkPurple,
                                fontSize = 18.sp
                            )
                        )
                        // The button sets the result and dismisses. Dismissal then runs onDismiss,
                        // which sets the same key again with the same indices.
                        IconButton(
                            onClick = {
                                parentFragmentManager.setFragmentResult(
                                    "videoSettings",
                                    bundleOf("res" to selectedResIndex, "fps" to selectedFPSIndex)
                                )
                                dialog?.dismiss()
                            },
                            content = ComposableSingletonsVideoSettingDialogKt.`lambda-1`
                        )
                    }

                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(color = white)
                            .padding(commonPadding()),
                        verticalArrangement = Arrangement.spacedBy(16.dp),
                        horizontalAlignment = Alignment.Start

                    ) {
                        Text(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(white),
                            text = stringResource(R.string.resolution),
                            style = TextStyle(
                                color = darkPurple,
                                fontSize = 18.sp,
                                fontFamily = FontFamily(Font(R.font.figtree_bold)),
                                textAlign = TextAlign.Start,
                            )
                        )
                        // Fixed(3) fills each row left to right. For example, index 4 lands in the
                        // second row, middle column, because rows hold indices 0–2, 3–5, and so
                        // on.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(3),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // The selected cell gets a lightPurple fill with white text, and every
                            // other cell gets white with darkPurple text. Comparing against the
                            // Compose state is what makes a tap repaint the grid.
                            itemsIndexed(resList){ index: Int, res: VideoEncoderConfiguration.VideoDimensions ->
                                val color = if(selectedResInx.intValue == index) lightPurple else white
                                val textColor = if(selectedResInx.intValue == index) white else darkPurple

                                // Modifier order matters here: clip comes before clickable so the
                                // ripple stays inside the rounded shape, and the last padding sits
                                // inside the border and fill. The click writes both the Compose
                                // state and the fragment field, so what is drawn and what is
                                // reported stay in step.
                                Text(
                                    modifier = Modifier
                                        .padding(horizontal = 4.dp)
                                        .clip(RoundedCornerShape(18.dp))
                                        .clickable(onClick = {
                                            selectedResInx.intValue = index
                                            this@VideoSettingDialog.selectedResIndex = selectedResInx.intValue
                                        })
                                        .border(BorderStroke(1.dp, darkPurple), RoundedCornerShape(18.dp))
                                        .background(color = color)
                                        .padding(16.dp),
                                    text = "${res.width}x${res.height}",
                                    style = TextStyle(
                                        color = textColor,
                                        fontSize = 14.sp,
                                        fontFamily = FontFamily(Font(R.font.figtree_bold)),
                                        textAlign = TextAlign.Center,
                                    )
                                )
                            }
                        }

                        // getOrNull returns null for an index outside fpsList, in which case
                        // toString yields "null" as the text. liveDataKey turns each option into
                        // its value as a string. indexOf finds the first equal entry, or -1 if
                        // there is none.
                        AutoCompleteDropDown(
                            modifier = Modifier,
                            options = fpsList,
                            text = fpsList.getOrNull(selectedFPSInx.intValue)?.value.toString(),
                            liveDataKey = { it.value.toString() },
                            label = stringResource(R.string.frame_rate),
                            textFieldModifier = Modifier,
                            onOptionSelected = {
                                selectedFPSInx.intValue = fpsList.indexOf(it)
                                this@VideoSettingDialog.selectedFPSIndex = selectedFPSInx.intValue
                            }
                        )



                    }



                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dlg = dialog
        // design_bottom_sheet is the Material container view inside a BottomSheetDialog. The
        // null-safe chain skips all sizing if the dialog or that view is absent.
        val bottomSheet = dlg?.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)

        // With a display 2400 px tall, both the sheet height and the peek height become 2400. The
        // collapsed and expanded positions then coincide, so the sheet always shows at full
        // height.
        val sheetHeight = resources.displayMetrics.heightPixels

        bottomSheet?.layoutParams?.apply {
            height = sheetHeight
        }
        val sheetBehavior = bottomSheet?.let { BottomSheetBehavior.from(it) }

        sheetBehavior?.apply {
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = sheetHeight
            // Keep the sheet expanded instead of letting it be dragged down
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                // Each time a drag begins, the state is set back to STATE_EXPANDED, so a swipe
                // cannot collapse or hide the sheet. It closes only by back press or the close
                // button.
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // This runs on every dismissal path, so the parent receives the latest indices however the
        // sheet is closed. The result is set before super.onDismiss tears the fragment down.
        parentFragmentManager.setFragmentResult(
            "videoSettings",
            bundleOf("res" to selectedResIndex, "fps" to selectedFPSIndex)
        )
        super.onDismiss(dialog)
    }

}
