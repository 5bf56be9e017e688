/*
 * Keeps zoom and pan in two remembered states that a transform-gesture detector writes and a
 * graphicsLayer reads. Gestures therefore change only how the image is drawn, not its layout. The
 * image is drawn first and the button row after it inside one Box, so the buttons stay on top and
 * are never scaled.
 */
package com.bralerix.patientapp.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding

/**
 * Full-screen image (a URL or a local file path) that can be pinched to zoom and dragged while
 * zoomed in. The download button shows only when isDownloadVisible, and hands the URL to
 * imageSelection; the cross calls onClose.
 */
@Composable
fun ZoomableImage(
    imageUrl: String,
    imageSelection: (String) -> Unit,
    isDownloadVisible: Boolean,
    onClose: () -> Unit
) {
    // Zoom stays between 1x and 5x; the offset is reset whenever the image is back at 1x.
    var scale by remember { mutableFloatStateOf(1f) }
    // Pan in pixels, added straight onto the layer's translation.
    var offset by remember { mutableStateOf(Offset.Zero) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.85f))
    ) {
        // pointerInput comes before graphicsLayer in the chain, so gestures are read in unscaled
        // coordinates. The pan is then applied one to one, and the image follows the finger at any
        // zoom.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // pointerInput(Unit) keeps one detector for the life of the composable; it
                    // reads and writes the delegated states directly. Rotation and centroid are
                    // ignored. Each event multiplies the scale by the pinch factor: at 4x, a pinch
                    // of 1.5 gives 6, which is clamped to 5.
                    detectTransformGestures { _, pan, zoom, _ ->
                        scale = (scale * zoom).coerceIn(1f, 5f)
                        // The check uses the scale just computed. Pinching back to exactly 1x
                        // recentres the image, while a drag at 1x adds no offset at all. Pan while
                        // zoomed has no bound.
                        offset = if (scale == 1f) Offset.Zero else offset + pan
                    }
                }
                .graphicsLayer(
                    scaleX = scale,
                    scaleY = scale,
                    translationX = offset.x,
                    translationY = offset.y
                ),
            imageUrl = imageUrl,
            placeHolder = R.drawable.ic_prev_files_placeholder,
            contentScale = ContentScale.Fit
        )
        // TopCenter plus Arrangement.End puts the buttons in the top-right corner, with the cross
        // always last.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(commonPadding()),
            horizontalArrangement = Arrangement.End
        ) {
            // Callers that pass false, such as ProfileZoomableImage, get only the cross.
            if (isDownloadVisible) {
                // Hands back the same string this composable was given, whether it is a URL or a
                // file path.
                IconButton(onClick = { imageSelection(imageUrl) }) {
                    Icon(
                        painter = painterResource(R.drawable.ic_doc_download),
                        contentDescription = stringResource(R.string.download),
                        tint = white
                    )
                }
            }
            IconButton(onClick = onClose) {
                Icon(
                    painter = painterResource(R.drawable.ic_cross),
                    contentDescription = stringResource(R.string.cancel),
                    tint = white
                )
            }
        }
    }
}
