package com.bralerix.patientapp.ui.theme

import androidx.compose.ui.graphics.Color

// Brand purples: dark for text, light for buttons and accents (white text stays readable on it),
// border for outlines and for the disabled state of buttons.
val darkPurple = Color(0xFF2D1B69)
val lightPurple = Color(0xFF6A45D1)
val borderPurple = Color(0xFF8C7BC4)

// Pale backgrounds that keep darkPurple text readable.
val AliceBlue = Color(0xFFF0F8FF)
val lavender = Color(0xFFE6E6FA)
val LightLavender = Color(0xFFE4DCF8)
val ChampagnePink = Color(0xFFF7E7CE)
val SeaShell = Color(0xFFFFF5EE)
val peach = Color(0xFFFFDAB9)
val lightGray = Color(0xFFEFEFEF)
val shimmer_gray = Color(0xFFE0E0E0)
val white = Color(0xFFFFFFFF)

// Secondary text (placeholders) and the disabled state of a few buttons.
val cadetBlue = Color(0xFF4F7F8C)

// Accents and states.
val aqua = Color(0xFF0097A7)
val color102B95 = Color(0xFF102B95)
val sunSet = Color(0xFFD9480F)
val ErrorRed = Color(0xFFC62828)
val red = Color(0xFFE53935)
val green = Color(0xFF2E7D32)
