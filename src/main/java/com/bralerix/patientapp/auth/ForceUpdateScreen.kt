/*
 * Shows a full-screen update prompt over a background image, with a rocket image in the top half
 * and a title, a message and two buttons in the bottom half. One remembered RocketPosition value
 * drives the behaviour. Pressing the first button sets it to Finish, which animates the rocket's
 * vertical offset upward and starts an effect that calls openOnPlayStore on the current context
 * after a pause. When the offset animation ends, its listener resets the state to Start, so the
 * rocket glides back down. The second button ends the hosting Activity.
 */
package com.bralerix.patientapp.auth

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import android.app.Activity
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.openOnPlayStore
import kotlinx.coroutines.delay

@Composable
fun ForceUpdateScreen() {
    // Starts as Start. Only the update button sets Finish and only the animation's finished
    // listener sets Start again, so extra presses during the climb change nothing.
    var rocketState by remember { mutableStateOf(RocketPosition.Start) }
    val context = LocalContext.current

    // Worked example: on Finish the offset goes from 30dp to -320dp, a 350dp climb over 2000 ms
    // that slows toward the end. On first composition nothing animates because the value already
    // equals its target. The listener runs after every finished run, including the return trip,
    // where setting Start again causes no change.
    val titleOffSet by animateDpAsState(
        targetValue = if (rocketState == RocketPosition.Start) 30.dp else (-320).dp,
        animationSpec = tween(
            durationMillis = 2000,
            delayMillis = 0,
            easing = LinearOutSlowInEasing,
        ),
        label = "Title Animation",
        finishedListener = { rocketState = RocketPosition.Start }
    )

    // Keyed on the state, so every change cancels the running effect and starts a new one. The
    // 1200 ms delay is shorter than the 2000 ms climb, so the state is still Finish when the delay
    // ends and openOnPlayStore runs mid-climb. With a delay of 2000 ms or more, the reset to Start
    // would cancel the effect before the call.
    LaunchedEffect(rocketState) {
        if (rocketState == RocketPosition.Finish) {
            delay(1200)
            context.openOnPlayStore()
        }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = white) {
        val configuration = LocalConfiguration.current
        Image(
            painter = painterResource(id = R.drawable.bg_force_update),
            contentDescription = "background",
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each half takes half of screenHeightDp, for example 400dp each on an 800dp-tall
            // screen, so the two halves together span the screen height. The rocket's offset moves
            // where it is drawn without changing this column's size.
            Column(
                modifier = Modifier
                    .height(height = (configuration.screenHeightDp * .5f).dp)
                    .align(alignment = Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Image(
                    painter = painterResource(id = R.drawable.rocket),
                    contentDescription = "background",
                    modifier = Modifier
                        .fillMaxWidth()
                        .absoluteOffset(0.dp, titleOffSet),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.Inside
                )
            }
            // The weighted spacer takes all leftover height, so the two texts stay at the top of
            // this half and the two buttons sit at its bottom.
            Column(
                modifier = Modifier
                    .height(height = (configuration.screenHeightDp * .5f).dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.a_new_update_is_available),
                        modifier = Modifier
                            .padding(top = 24.dp),
                        style = MaterialTheme.typography.h1.copy(
                            color = lightPurple,
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center
                        )
                    )

                    Text(
                        text = stringResource(R.string.please_update_your_app_to_the_latest_version_to_ensure_the_best_experience),
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        style = MaterialTheme.typography.h2.copy(
                            color = lightPurple,
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center
                        )
                    )
                }
                Spacer(modifier = Modifier.weight(1f))
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp),
                    text = stringResource(R.string.update_now),
                    backgroundColor = lightPurple,
                    textColor = white,
                    modifierButton = Modifier.padding(horizontal = 0.dp, vertical = minorPadding())

                ) {
                    // This one assignment both launches the rocket climb and schedules the delayed
                    // openOnPlayStore call through the keyed effect.
                    rocketState = RocketPosition.Finish

                }
                // The as? cast yields null when the composition's context is not an Activity, and
                // in that case pressing this button does nothing.
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = 16.dp)
                        .padding(top = commonPadding()),
                    text = stringResource(R.string.not_now),
                    backgroundColor = white,
                    textColor = darkPurple,
                    modifierButton = Modifier.padding(horizontal = 0.dp, vertical = minorPadding())

                ) {
                    (context as? Activity)?.finish()
                }
            }
        }
    }
}
