/*
 * Shows an image from a URL cropped to a circle, with a shimmering circle while Coil loads it and
 * a drawable resource if loading fails. The alias parameters are merged first. An ImageRequest is
 * then built, with memory and disk caching optionally turned off, and passed to
 * SubcomposeAsyncImage, whose loading slot draws the shimmer. The merged click handler makes the
 * whole circle clickable.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import coil.compose.SubcomposeAsyncImage
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.components.shimmerEffect

@Composable
fun CircularImageWithIcon(
    modifier: Modifier = Modifier,
    imageUrl: String? = null,
    placeHolder: Int? = null,
    disableCache: Boolean = false,
    onIconClick: () -> Unit = {},
    onImageClick: (() -> Unit)? = null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    profileImage: String? = null,
    errorResource: Int? = null,
    imageClick: (() -> Unit)? = null, onClick: (() -> Unit)? = null
) {
    // imageUrl falls back to profileImage, then to an empty string, so a request is built even
    // when both are null.
    val imageUrl = imageUrl ?: profileImage ?: ""
    // A caller must pass placeHolder or errorResource; if both are null, the !! throws a
    // NullPointerException during composition.
    val placeHolder = placeHolder ?: errorResource!!
    // Click precedence is onImageClick, then imageClick, then onClick, then onIconClick, which
    // defaults to a no-op, so the image is always clickable.
    val onImageClick = onImageClick ?: imageClick ?: onClick ?: onIconClick
    var isLoading by remember { mutableStateOf(true) }
    val context = LocalContext.current


    val imageRequestBuilder = ImageRequest.Builder(context)
        .data(imageUrl)
        .error(placeHolder)
        .crossfade(true)
        .listener(object : ImageRequest.Listener {
            override fun onStart(request: ImageRequest) {
                isLoading = true
            }

            override fun onCancel(request: ImageRequest) {
            }

            override fun onError(request: ImageRequest, result: ErrorResult) {
                isLoading = false
            }

            override fun onSuccess(request: ImageRequest, result: SuccessResult) {
                isLoading = false
            }
        })


    // Both caches are turned off together, so the image is fetched again rather than served from a
    // memory or disk copy.
    if (disableCache) {
        imageRequestBuilder.memoryCachePolicy(CachePolicy.DISABLED)
        imageRequestBuilder.diskCachePolicy(CachePolicy.DISABLED)
    }


    val request = imageRequestBuilder.build()

    // Use SubcomposeAsyncImage for custom shimmer placeholder
    SubcomposeAsyncImage(
        model = request,
        contentDescription = stringResource(R.string.app_name),
        modifier = modifier
            .clip(CircleShape)
            .clickable(onClick = onImageClick),
        loading = {
            Box(modifier = modifier.clip(CircleShape).shimmerEffect())
        },
        contentScale = ContentScale.Crop
    )
}
