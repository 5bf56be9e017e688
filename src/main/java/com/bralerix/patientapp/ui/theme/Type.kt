/*
 * Defines the figtree font family and the text styles the app picks by name from
 * MaterialTheme.typography.
 */
package com.bralerix.patientapp.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R

/**
 * Each of the three weights used below maps to its own font file. defaultFontFamily applies
 * figtree to every style, including those not set here, which keep their default sizes and
 * weights.
 */
private val figtree = FontFamily(
    Font(R.font.figtree_regular, FontWeight.Normal),
    Font(R.font.figtree_medium, FontWeight.Medium),
    Font(R.font.figtree_bold, FontWeight.Bold)
)

// h1 for titles and buttons, h2 for sub-titles, h3 for body text, h4-h6 for small print.
val typography = Typography(
    defaultFontFamily = figtree,
    h1 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 16.sp),
    h2 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 16.sp),
    h3 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp),
    h4 = TextStyle(fontWeight = FontWeight.Medium, fontSize = 12.sp),
    h5 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 12.sp),
    h6 = TextStyle(fontWeight = FontWeight.Bold, fontSize = 12.sp),
    body1 = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp)
)
