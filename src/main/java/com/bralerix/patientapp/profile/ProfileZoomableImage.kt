package com.bralerix.patientapp.profile

import androidx.compose.runtime.Composable

/**
 * Full-screen viewer for a profile or doctor photo: the zoomable image without a download button;
 * the cross calls onBackPress.
 */
@Composable
fun ProfileZoomableImage(imageUrl: String, onBackPress: () -> Unit) {
    ZoomableImage(
        imageUrl = imageUrl,
        imageSelection = {},
        isDownloadVisible = false,
        onClose = onBackPress
    )
}
