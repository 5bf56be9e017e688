/*
 * Provides two shared composables, a title label and a top-bar button, both with darkPurple text
 * in the figtree_regular font. The button sizes itself from the current screen configuration, so
 * its size follows the device and updates when the configuration changes.
 */
package com.bralerix.patientapp

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple

@Composable
fun CustomTitleText(text:String,isRequired:Boolean = false,modifier: Modifier){
    // With isRequired true, "Name" shows as "Name *"; otherwise the text is unchanged.
    return Text(text = text +  if (isRequired) " *" else "",modifier = modifier, style = TextStyle(color = darkPurple, fontSize = 14.sp, fontFamily = FontFamily(Font(R.font.figtree_regular))))
}

@Composable
fun TopBarButton(onClick:() -> Unit,modifier: Modifier,title:String? = null,
                 // Other names the callers give title.
                 text: String? = null, displayText: String? = null){
    // The first non-null of title, text and displayText wins; if all are null, the button shows an
    // empty label.
    val title = title ?: text ?: displayText ?: ""
    val activity = LocalConfiguration.current
    // Reading LocalConfiguration makes this recompose when the screen size changes.
    val devicesHeight = activity.screenHeightDp
    val devicesWidth = activity.screenWidthDp
    // The button takes 5% of screen height and 20% of width, so a 800x400 dp screen gives 40 dp by
    // 80 dp. The fill comes after clip, so it stays inside the rounded corners.
    Box(modifier = modifier
        .height(devicesHeight.dp * 0.05f)
        .width(devicesWidth.dp * 0.2f)
        .border(1.dp, darkPurple, RoundedCornerShape(16.dp))
        .clip(RoundedCornerShape(16.dp))
        .clickable { onClick() }
        .background(AliceBlue), contentAlignment = Alignment.Center) {
        Text(
            text = title,
            color = darkPurple,
            style = TextStyle(
                fontSize = 16.sp, fontWeight = FontWeight.Bold, fontFamily = FontFamily(
                    Font(R.font.figtree_regular)
                )
            )
        )
    }
}
