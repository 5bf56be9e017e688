package com.bralerix.patientapp.utils.measurement

import androidx.compose.material.Icon
import androidx.compose.material.TabPosition
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple

/**
 * A null content description keeps this decorative icon out of accessibility announcements.
 */
private val crossIcon: @Composable () -> Unit = { Icon(painterResource(R.drawable.ic_cross), null, Modifier, darkPurple) }
/**
 * Draws one indicator for every tab position, not one that follows the selected index.
 */
private val tabIndicator: @Composable (List<TabPosition>) -> Unit = { tabPositions ->
    for (tabPosition in tabPositions) {
        TabRowDefaults.Indicator(Modifier.tabIndicatorOffset(tabPosition), color = AliceBlue)
    }
}
