/*
 * Renders a consent row: a tappable checkbox image beside styled text that holds two tappable
 * links. Tapping the box flips the local checked copy and reports the new value through
 * onCheckedChange, while the caller keeps the lasting value and passes it back as checked. The
 * body words fade while unchecked. A tap on the text finds the annotation at the tapped character
 * and routes it to onTermsClick or onPrivacyClick.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.withAnnotation
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.aqua
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.minorPadding

/**
 * The opt-in is needed because withAnnotation inside buildAnnotatedString is marked
 * ExperimentalTextApi.
 */
@OptIn(ExperimentalTextApi::class)
@Composable
fun TAndCAndPrivacyPolicyCheckBox(checked: Boolean, onCheckedChange:(Boolean)->Unit, onTermsClick:()->Unit, onPrivacyClick:()->Unit){
    // Seeded from checked and reseeded whenever checked changes; between those, the box flips its
    // own copy and reports each new value through onCheckedChange.
    var isChecked by remember(checked) { mutableStateOf(checked) }
    // Each link string is resolved once, so the same value is both shown and stored as that link's
    // annotation item.
    val termsCondition = stringResource(R.string._terms_conditions)
    val privacyPolicy = stringResource(R.string.privacy_policy)

    // Top alignment keeps the checkbox level with the first line when the text wraps onto several
    // lines.
    Row (
        modifier = Modifier
            .height(IntrinsicSize.Min)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.Top
    ){
        // The interaction source is remembered so the pressed state lasts across recompositions
        // while the ripple plays.
        val interactionSource = remember{ MutableInteractionSource() }
        val ripple  = ripple(bounded = true, color = lightPurple)
        // Order matters here: clip comes before clickable so the ripple stays inside the 8dp
        // corners, and padding comes after it so the 6dp border is part of the tap area, giving a
        // 32dp target around the 20dp image.
        Box (
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(
                    interactionSource = interactionSource,
                    indication  = ripple,
                    onClick = {
                        isChecked = !isChecked
                        onCheckedChange(isChecked)
                    }
                )
                .padding(6.dp),
            contentAlignment = Alignment.TopStart
        ){
            Image(
                painter = painterResource(id = if(isChecked) R.drawable.checked else R.drawable.unchecked),
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
            )
        }
        // Define the full text and the clickable ranges
        val annotatedString = buildAnnotatedString {
            // The body text alpha is 1.0 when checked and 0.5 when unchecked, while both link
            // spans stay full aqua in either state.
            withStyle(style = SpanStyle(
                color = darkPurple.copy(alpha = if(isChecked) 1.0f else 0.5f),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_regular))
            )){
                append(stringResource(R.string.i_agree_to))
            }
            withStyle(style = SpanStyle(
                color = aqua,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            )) {
                // The tag covers exactly the appended link characters, and only the tags "tnc" and
                // "privacy" exist for the click handler to match.
                withAnnotation("tnc", termsCondition) {
                    append(termsCondition)
                }
            }
            withStyle(style = SpanStyle(
                color = darkPurple.copy(alpha = if(isChecked) 1.0f else 0.5f),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_regular))
            )
            ){
                append(" ")
                append(stringResource(R.string.and))
                append(" ")
            }
            withStyle(style = SpanStyle(
                color = aqua,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_medium))
            )) {
                withAnnotation("privacy", privacyPolicy) {
                    append(privacyPolicy)
                }
            }
        }
        // Tapping the text never toggles the checkbox. getStringAnnotations with start and end
        // both set to the tapped offset returns only annotations whose range covers that
        // character. A tap on plain words gets an empty list, so nothing is called. For example,
        // if the agree prefix is 11 characters long, offset 11 is the first terms character and
        // calls onTermsClick. Any tag other than "tnc" falls through to onPrivacyClick.
        ClickableText(
            text = annotatedString,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            onClick = { offset ->
                annotatedString.getStringAnnotations(start = offset, end = offset).firstOrNull()?.let { annotation ->
                    if (annotation.tag == "tnc") onTermsClick() else onPrivacyClick()
                }
            }
        )
    }
}
