/*
 * Composables that load an image from a URL with Coil. They show a shimmering box while the image
 * loads and a drawable resource if loading fails. LoadImageUrlWithPlaceHolder first merges its
 * alias parameters into one URL and one placeholder, then builds the request, optionally without
 * caching. LoadPreviousFiles fills a box with such an image and, when selected, overlays a marker
 * in the top-end corner.
 */
package com.bralerix.patientapp.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ImageRequest
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.components.shimmerEffect

@Composable
fun LoadImageUrlWithPlaceHolder(
    modifier: Modifier,
    imageUrl: Any? = null,
    placeHolder: Int? = null,
    contentScale: ContentScale = ContentScale.Crop,
    disableCache: Boolean = false,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    url: Any? = null,
    imgPlaceHolder: Int? = null, placeHolderImage: Int? = null, defaultPlaceHolder: Int? = null, placeholder: Int? = null,
    placeHolderRes: Int? = null
) {
    val imageUrl = imageUrl ?: url
    // The first non-null alias wins; if none of the six placeholder names is passed, the !! throws
    // a NullPointerException during composition.
    val placeHolder = placeHolder ?: imgPlaceHolder ?: placeHolderImage ?: defaultPlaceHolder ?: placeholder ?: placeHolderRes!!
    val context = LocalContext.current
    // The placeholder is used only on error; while loading, the loading slot below shows the
    // shimmer instead.
    val imageRequest = ImageRequest.Builder(context)
        .data(imageUrl)
        .error(placeHolder)
        .crossfade(true)

    // Coil's builder is changed in place, so these calls need no reassignment; with both caches
    // off, the image is fetched again each time the request runs.
    if (disableCache) {
        imageRequest.memoryCachePolicy(CachePolicy.DISABLED)
        imageRequest.diskCachePolicy(CachePolicy.DISABLED)
    }
    SubcomposeAsyncImage(
        model = imageRequest.build(),
        contentDescription = stringResource(id = R.string.app_name),
        modifier = modifier,
        loading = {
            Box(modifier = modifier.shimmerEffect())
        },
        contentScale = contentScale
    )
}


@Composable
fun LoadPreviousFiles(
    isSelected: Boolean,
    modifier: Modifier,
    imageUrl: String,
    placeHolder: Int,
    contentScale: ContentScale = ContentScale.Crop
) {

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopEnd
    ) {
        val context = LocalContext.current
        SubcomposeAsyncImage(
            model = ImageRequest.Builder(context = context)
                .data(imageUrl)
                .error(placeHolder)
                .crossfade(true)
                .build(),
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(),
            loading = {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight()
                        .shimmerEffect()
                )
            },
            contentScale = contentScale
        )
        // The marker sits in the top-end corner because the Box aligns children TopEnd, inset by
        // minorPadding on both sides.
        if (isSelected) {
            Image(
                painter = painterResource(id = R.drawable.ic_ellipse),
                contentDescription = "selected",
                modifier = Modifier.padding(end = minorPadding(), top = minorPadding())
            )
        }
    }
}
