/*
 * Emits one tappable card per speciality into a lazy list. Each card shows the speciality's image
 * above its practice name, tinted with that speciality's bgColor. A tap updates the shared
 * DoctorViewModel filters first and only then navigates to the doctor tab, so that tab opens on
 * the already filtered list.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.dashboard.navigateToDoctorTab
import com.bralerix.patientapp.model.Specializations
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.DoctorViewModel

/**
 * This is an extension on LazyListScope, so it can only be called inside a LazyRow or LazyColumn
 * content block. An empty list adds no items.
 */
internal fun LazyListScope.DoctorSpecialityItem(
    items: List<Specializations>,
    doctorViewModel: DoctorViewModel,
    navController: NavHostController
) {
    // No key is passed, so cards are tracked by position. The first clip, to 16dp, bounds the
    // ripple, whose colour is bgColor at 30% alpha. Each card is 35% of the screen width, for
    // example 126dp on a 360dp screen, with a 10%-alpha background clipped at 20dp.
    items(
        (items), itemContent = {
            Column(modifier = Modifier
                .padding(horizontal = minorPadding())
                .clip(RoundedCornerShape(16.dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(
                        bounded = true,
                        color = it.bgColor.copy(alpha = 0.3f)
                    ),
                    onClick = {
                        // clear the favourites filter before filtering by speciality
                        if (doctorViewModel.isFavourite.value) {
                            // toggleFavourite flips the flag, so it is only called while the flag
                            // is on; calling it unconditionally would switch favourites on when
                            // they were off.
                            doctorViewModel.toggleFavourite()
                        }
                        doctorViewModel.filterBySpeciality(it)

                        navController.navigateToDoctorTab()
                    }
                )
                .width(LocalConfiguration.current.screenWidthDp.dp * .35f)
                .background(
                    it.bgColor.copy(alpha = 0.1f),
                    RoundedCornerShape(20.dp)
                )
                .clip(RoundedCornerShape(20.dp))
                .padding(commonPadding()),
                verticalArrangement = Arrangement.SpaceBetween, horizontalAlignment = Alignment.End) {
                // The image is 10% of the screen width (36dp on a 360dp screen) and is clipped to
                // a circle. A null image URL is passed as an empty string.
                LoadImageUrlWithPlaceHolder(
                    modifier = Modifier
                        .size(LocalConfiguration.current.screenWidthDp.dp * .1f)
                        .clip(CircleShape),
                    it.image.orEmpty(),
                    placeholder = R.drawable.no_message_placeholder
                )
                // A null practice name shows as blank text. With iterations set to
                // Integer.MAX_VALUE, the marquee keeps scrolling for as long as the card is shown.
                Text(
                    it.practice.orEmpty(), modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = commonPadding())
                        .basicMarquee(iterations = Integer.MAX_VALUE),
                    maxLines = 2,
                    style = MaterialTheme.typography.h2.copy(
                        color = darkPurple, fontSize = 14.sp, textAlign = TextAlign.Start
                    )
                )
            }
        })
}
