package com.bralerix.patientapp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.bralerix.patientapp.ui.composeElements.Pulsating
import com.bralerix.patientapp.ui.theme.sunSet

// Small round dot drawn as the badge of a bottom navigation item
private val bottomNavBadge: (@Composable () -> Unit) = { Badge(modifier = Modifier.offset(x = 1.dp, y = 6.dp).size(8.dp).clip(CircleShape), backgroundColor = sunSet) }

// Badge content of the bottom navigation item: the dot, pulsing with the default settings
internal val bottomNavBadgeContent: (@Composable BoxScope.() -> Unit) = { Pulsating { bottomNavBadge() } }
