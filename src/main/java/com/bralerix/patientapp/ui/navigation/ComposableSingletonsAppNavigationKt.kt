/*
 * Gathers nine navigation content lambdas into one object, and each field simply points at the
 * lambda held by its numbered counterpart object. Fields with an AnimatedContentScope receiver
 * match the content shape Navigation Compose uses for composable destinations. lambda_6, lambda_8
 * and lambda_9 take only a NavBackStackEntry, which is the dialog destination shape, and their
 * bodies need a dialog window.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

/**
 * Reading any field initializes this whole object, which in turn loads all nine numbered objects.
 */
object ComposableSingletonsAppNavigationKt {
  internal val lambda_1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt1.lambda

  internal val lambda_2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt2.lambda

  internal val lambda_3: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt3.lambda

  internal val lambda_4: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt4.lambda

  internal val lambda_5: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt5.lambda

  internal val lambda_6: @Composable (NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt6.lambda

  internal val lambda_7: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt7.lambda

  internal val lambda_8: @Composable (NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt8.lambda

  internal val lambda_9: @Composable (NavBackStackEntry) -> Unit =
    ComposableSingletonsAppNavigationKt9.lambda
}
