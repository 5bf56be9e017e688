/*
 * Produces a blurred bitmap and draws it: LegacyBlurImage runs the blur inside remember, and
 * BlurImage renders whatever result it receives.
 */
package com.bralerix.patientapp.utils

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext

// Blurs a copy of the bitmap with RenderScript, then shows it cropped.
@Composable
fun LegacyBlurImage(bitmap: Bitmap, blurRadius: Float, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // Keyed on both bitmap and blurRadius, so the blur reruns only when either changes and
    // recompositions reuse the cached result.
    val blurred = remember(bitmap, blurRadius) {
        val copy = bitmap.copy(bitmap.config, true)
        val rs = RenderScript.create(context)
        val input = Allocation.createFromBitmap(rs, copy)
        val script = ScriptIntrinsicBlur.create(rs, input.element)
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; values outside that range make
        // setRadius throw.
        script.setRadius(blurRadius)
        script.setInput(input)
        // Input and output are the same allocation, so the blur is done in place.
        script.forEach(input)
        // Writes into the copy; the caller's bitmap is left untouched.
        input.copyTo(copy)
        // Destroyed only after copyTo, since the results are read back through this context.
        rs.destroy()
        copy
    }
    BlurImage(bitmap = blurred, modifier = modifier)
}

@Composable
private fun BlurImage(bitmap: Bitmap, modifier: Modifier) {
    Image(
        bitmap = bitmap.asImageBitmap(),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}
