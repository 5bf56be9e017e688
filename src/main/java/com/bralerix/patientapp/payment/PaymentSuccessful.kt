/*
 * Shows a full-screen confirmation made of a check image, a heading, a note and an Okay button,
 * all stacked in one column. The text blocks sit near the top and the button sits at the bottom.
 * The navigation controller is read from a composition local when the screen composes, and the
 * button's click handler then uses it to go up one destination.
 */
package com.bralerix.patientapp.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun PaymentSuccessful() {
    // CompositionLocal values can only be read during composition, so the controller is captured
    // here for the non-composable click lambda below.
    val navController = LocalNavController.current
    // The two padding calls add up, so content is inset by the bottom app bar insets plus
    // commonPadding, and spacedBy also puts commonPadding between each pair of children.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(AppBarDefaults.bottomAppBarWindowInsets.asPaddingValues())
            .padding(commonPadding()),
        verticalArrangement = Arrangement.spacedBy(commonPadding()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_check_ok),
            contentDescription = "success",
            modifier = Modifier.padding(top = majorPadding()),
            contentScale = ContentScale.Fit,
        )

        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.your_Proof_of_Payment_has_been_sent_to_your_doctor),
            color = darkPurple,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp),
            textAlign = TextAlign.Start
        )

        // This top padding adds to the spacedBy gap, so the note sits commonPadding plus
        // minorPadding below the heading.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = minorPadding()),
            text = stringResource(id = R.string.success_note),
            color = darkPurple,
            style = MaterialTheme.typography.h3.copy(fontSize = 18.sp),
            textAlign = TextAlign.Start
        )

        // As the only weighted child, this spacer takes all leftover height and pushes the button
        // to the bottom; if content fills the column it gets no height.
        Spacer(modifier = Modifier.weight(1f))
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.Okay),
            color = lightPurple,
            textModifier = Modifier.padding(minorPadding()),
        ) {
            // Leaves this screen by moving up one level in the navigation hierarchy.
            navController.navigateUp()
        }
    }
}
