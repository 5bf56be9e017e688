/*
 * Supplies shared slide transitions for navigation between back-stack entries: horizontal slides
 * for forward and back moves, and a vertical pair. Each runs a 500 ms tween.
 */
package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.navigation.NavBackStackEntry

/**
 * Forward move: the new screen slides in travelling left while exit pushes the old one out the
 * same way.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.enter() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(500)
)

/**
 * Back move: the revealed screen slides in travelling right, matching popExit on the departing
 * one.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.popEnter() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(500)
)

fun AnimatedContentTransitionScope<NavBackStackEntry>.exit() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Left,
    animationSpec = tween(500)
)

fun AnimatedContentTransitionScope<NavBackStackEntry>.popExit() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Right,
    animationSpec = tween(500)
)

/**
 * Vertical pair: the screen slides in upward, and downExit slides content out downward.
 */
fun AnimatedContentTransitionScope<NavBackStackEntry>.topEnter() = slideIntoContainer(
    AnimatedContentTransitionScope.SlideDirection.Up,
    animationSpec = tween(500)
)

fun AnimatedContentTransitionScope<NavBackStackEntry>.downExit() = slideOutOfContainer(
    AnimatedContentTransitionScope.SlideDirection.Down,
    animationSpec = tween(500)
)
