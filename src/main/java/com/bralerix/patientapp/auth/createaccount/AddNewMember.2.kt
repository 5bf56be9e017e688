package com.bralerix.patientapp.auth.createaccount

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.darkPurple

/**
 * Draws only the back image; any click behaviour comes from where it is placed.
 */
val addNewMemberTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"

    )
}

/**
 * Horizontal padding is 4% of the screen height, not width. An 800dp-tall screen gives 32dp on
 * each side. The BoxScope receiver means this can only be called inside a Box.
 */
val getText: @Composable BoxScope.() -> Unit = {
    Text(
        text = stringResource(id = R.string.do_you_wish_to),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalConfiguration.current.screenHeightDp.dp * 0.04f),
        style = MaterialTheme.typography.h1.copy(
            color = darkPurple,
            fontSize = 40.sp,
            textAlign = TextAlign.Start
        )
    )
}
