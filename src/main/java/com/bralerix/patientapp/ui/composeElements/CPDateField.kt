/*
 * Draws a read-only date field: a label line, then a rounded, bordered tile holding the date text
 * and an optional icon at its right. The function first merges the alternative parameter names
 * into one value each, then renders from those merged values only. The label Column and the tile
 * Row are emitted as two separate children of whatever layout calls this function. The field has
 * no input handling of its own; a click or other behavior comes only from the caller's modifier.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.Image
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun DateFieldWithTile(
    text: String? = null,
    modifier: Modifier = Modifier,
    label: String? = null,
    isRequired:Boolean= false,
    image: Int? = null,
    // Without it the icon is not shown.
    showIcon: Boolean = true,
    // Without it the caller's modifier (its click) is left out.
    isEnabled: Boolean = true,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    value: String? = null, line: String? = null, dateText: String? = null,
    title: String? = null, textValue: String? = null, hint: String? = null,
    isCompulsory: Boolean = false, requiredField: Boolean = false,
    icon: Int? = null, rightIcon: Int? = null, iconId: Int? = null

    ) {
    // The first non-null name in the order written wins, so text = null and value = "x" gives "x".
    // An empty string also wins, because only null falls through to the next name.
    val text = text ?: value ?: line ?: dateText ?: ""
    val label = label ?: title ?: textValue ?: hint ?: ""
    val isRequired = isRequired || isCompulsory || requiredField
    // With showIcon false the result is null even when an id was passed, so no Image is drawn.
    val image = (image ?: icon ?: rightIcon ?: iconId)?.takeIf { showIcon }
    // A disabled field drops the whole caller modifier, not just its click.
    val modifier = if (isEnabled) modifier else Modifier
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = minorPadding()),
        verticalArrangement = Arrangement.spacedBy(space = minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        // A required field shows " *" after the label, for example "Date" becomes "Date *".
        Text(
            text = label + if (isRequired) " *" else "", style = TextStyle(
                color = darkPurple,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.figtree_regular)),
            )
        )
    }

    // The caller's modifier sits after clip, so its ripple stays inside the rounded shape. It sits
    // before padding, so it covers the whole tile, padding included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .border(BorderStroke(1.dp, borderPurple), RoundedCornerShape(16.dp))
            .clip(RoundedCornerShape(16.dp))
            .then(modifier)
            .padding(commonPadding()),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top

    ) {
        // Blank text shows the label as a pale placeholder. The color test uses isEmpty, so
        // whitespace-only text shows the label in dark purple.
        Text(
            text = text.ifBlank { label },
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.h3.copy(
                color = if (text.isEmpty()) borderPurple else darkPurple,
                fontSize = 16.sp
            ),
        )

        // This branch runs only when an id survived the merge and showIcon check above.
        image?.let {
            Image(
                painterResource(it),
                contentDescription = "calender"
            )
        }

    }


}
