/*
 * Draws one lazy-list tile for a member: a round profile image above the member's first name,
 * centered in a column sized from the current screen width so tiles scale with the device. Tapping
 * the tile runs MemberProfileAction, built from the navigation controller and this member.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.ui.composeElements.bounceClick
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * The opt-in is needed for basicMarquee on the name text. The LazyItemScope receiver is unused in
 * the body, but it means this can only be called from lazy list item content.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LazyItemScope.MemberItem(
    members: Members,
    navController: NavHostController,
) {
    // Width is 20% of the screen width in dp. For example, a 400dp screen gives an 80dp tile.
    // SeeAllItem uses the same fraction, so the two kinds of tile line up.
    Column(
        modifier = Modifier
            .width(LocalConfiguration.current.screenWidthDp.dp * 0.2f)
            .padding(
                vertical = commonPadding(),
                horizontal = minorPadding()
            )
            // Opens this member's profile.
            .bounceClick(onClick = MemberProfileAction(navController, members)),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The image side is 15% of the screen width, which is 60dp on a 400dp screen. A null
        // imageProfile becomes an empty URL, and profile_place_holder is passed as the
        // placeholder.
        LoadImageUrlWithPlaceHolder(
            modifier = Modifier
                .size(LocalConfiguration.current.screenWidthDp.dp * 0.15f)
                .clip(CircleShape),
            imageUrl = members.imageProfile ?: "",
            placeHolder = R.drawable.profile_place_holder
        )

        // A null first name shows as empty text. The name stays on one line and, with
        // Integer.MAX_VALUE iterations, keeps scrolling as a marquee whenever it is wider than the
        // tile.
        Text(
            text = members.fName ?: "",
            modifier = Modifier
                .basicMarquee(iterations = Integer.MAX_VALUE),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium)),
                textAlign = TextAlign.Center
            ),
            maxLines = 1,
            minLines = 1
        )
    }
}
