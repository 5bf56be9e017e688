/*
 * Composition local that shares one NavHostController with composables beneath its provider.
 */
package com.bralerix.patientapp.ui.navigation

import android.annotation.SuppressLint
import androidx.compose.runtime.compositionLocalOf
import androidx.navigation.NavHostController

/**
 * Reading it with no provider above throws via error().
 */
@SuppressLint("CompositionLocalNaming")
val LocalNavController = compositionLocalOf<NavHostController> { error("No NavController found!") }
