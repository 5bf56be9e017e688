/*
 * Shows a full-screen white empty-state panel with a centered image above a bold heading and a
 * centered description. Its many optional parameters are alias names for three values, the image,
 * the heading and the description, and these are merged by null-coalescing before any layout is
 * built. The merged values then flow into a Box that centers a Column of one Image and two Texts.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun NoDataFound(
    modifier: Modifier = Modifier,
    @DrawableRes imageResId: Int = R.drawable.ic_notification,
    primaryText: String? = null,
    secondaryText: String? = null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    @DrawableRes icon: Int? = null, @DrawableRes imageId: Int? = null, @DrawableRes drawable: Int? = null,
    @DrawableRes imageResourceId: Int? = null, @DrawableRes drawableResource: Int? = null, @DrawableRes image: Int? = null,
    @DrawableRes imageResource: Int? = null, @DrawableRes optionalIcon: Int? = null,
    msg: String? = null, noRecordTitle: String? = null, title: String? = null, noDataHeading: String? = null,
    description: String? = null, noRecordDesc: String? = null, noDataMessage: String? = null, secondText: String? = null,
    subtitle: String? = null, subTitle: String? = null
) {
    // The first non-null alias in this written order wins, and the imageResId parameter, with its
    // default drawable, is used only when all eight aliases are null. For example, passing both
    // icon and image shows icon.
    val imageResId = icon ?: imageId ?: drawable ?: imageResourceId ?: drawableResource ?: image ?: imageResource
        ?: optionalIcon ?: imageResId
    // Unlike the image, the primaryText parameter itself is checked before its aliases. If all
    // five are null, the heading falls back to an empty string below.
    val primaryText = primaryText ?: msg ?: noRecordTitle ?: title ?: noDataHeading
    // The precedence is the same as for the heading: secondaryText comes first, then its aliases
    // in the written order.
    val secondaryText = secondaryText ?: description ?: noRecordDesc ?: noDataMessage ?: secondText ?: subtitle ?: subTitle
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(white)
            .padding(commonPadding()),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            Image(
                painter = painterResource(imageResId),
                contentDescription = null,
                modifier = Modifier.size((LocalConfiguration.current.screenWidthDp.dp) * 0.2f)
            )
            Text(
                text = primaryText ?: "",
                style = MaterialTheme.typography.h1.copy(fontSize = 18.sp)
            )
            Text(
                text = secondaryText ?: "",
                style = MaterialTheme.typography.h3.copy(textAlign = TextAlign.Center)
            )
        }
    }
}
