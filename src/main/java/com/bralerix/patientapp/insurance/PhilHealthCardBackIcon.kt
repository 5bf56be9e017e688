/*
 * Displays the back-arrow drawable described as "Back Button" for screen readers. Any action on
 * tap must be supplied by the caller.
 */
package com.bralerix.patientapp.insurance

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.bralerix.patientapp.R

@Composable
fun PhilHealthCardBackIcon() {
    // An unmodified Modifier gives no size, padding or click behaviour, so the drawable keeps its
    // own size within the parent's limits.
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button",
        modifier = Modifier
    )
}
