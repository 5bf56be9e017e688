/*
 * Draws a white card with a small icon above a one-line label, both looked up from Android
 * resource ids. The caller's modifier sets the card's size and placement, and the card adds a
 * light purple border on top of it.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * img must be a drawable resource id and title a string resource id, since painterResource and
 * stringResource resolve them during composition.
 */
@Composable
fun CardWithImageAndText(
    img : Int,
    title:Int,
    modifier: Modifier
){

    // Fixed white, so the card does not follow the theme's surface colour.
    val cardBackgroundColor = Color.White
    // The border and the card both use a 24 dp RoundedCornerShape; if only one changed, the
    // outline would no longer follow the card's corners.
    Card(
        modifier = modifier
            .border(
                width = 1.dp,
                color = lightPurple,
                shape = RoundedCornerShape(24.dp)
            ),
        shape = RoundedCornerShape(24.dp),
        backgroundColor = cardBackgroundColor,
        ) {

        // Only vertical padding is added, so a label wider than the card scrolls through the
        // marquee rather than wrapping.
        Column(modifier = Modifier.padding(vertical = 24.dp),
            verticalArrangement= Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
            ) {

            // With a null contentDescription, screen readers skip the icon and announce only the
            // label.
            Image(
                painter = painterResource(id =img),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )

            // Single line that scrolls indefinitely when the label is too long
            Text(
                stringResource(id =title),
                modifier = Modifier.basicMarquee(iterations = Int.MAX_VALUE),
                color = darkPurple,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = MaterialTheme.typography.h4
            )

        }
    }
}
