/*
 * Draws a "see all" tile for a lazy list: an arrow icon above a localized label. It uses the same
 * 20% column and 15% icon screen-width fractions as MemberItem, so it matches the member tiles.
 * Tapping it runs MemberScreenNavigation with the given navigation controller.
 */
package com.bralerix.patientapp.dashboard.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.bounceClick
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

/**
 * Only the navigation controller is needed because the tile shows fixed resources, not member
 * data.
 */
@Composable
fun LazyItemScope.SeeAllItem(
    navController: NavHostController
) {
    // The padding and spacing match MemberItem, so on a 400dp screen this column is also 80dp
    // wide.
    Column(
        modifier = Modifier
            .width(LocalConfiguration.current.screenWidthDp.dp * 0.2f)
            .padding(
                vertical = commonPadding(),
                horizontal = minorPadding()
            )
            .bounceClick(onClick = MemberScreenNavigation(navController)),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The contentDescription gives accessibility services a label for the arrow icon.
        Image(
            painter = painterResource(R.drawable.ic_see_all_arrow),
            contentDescription = "see all",
            modifier = Modifier.size(LocalConfiguration.current.screenWidthDp.dp * 0.15f)
        )

        // Unlike the member name, this label sets no maxLines or marquee, so a long see_all
        // translation can wrap inside the tile. Its base style is h3 rather than h2.
        Text(
            text = stringResource(R.string.see_all),
            modifier = Modifier,
            style = MaterialTheme.typography.h3.copy(
                color = darkPurple,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium)),
                textAlign = TextAlign.Center
            )
        )
    }
}
