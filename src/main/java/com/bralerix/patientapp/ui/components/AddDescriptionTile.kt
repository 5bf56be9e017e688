/*
 * Renders a tile that shows a title line and a description line inside a rounded purple border,
 * optionally followed by an Edit text button and a cross icon button. Each text and each callback
 * is taken from whichever of its alias parameters the caller passed, falling back to an empty
 * string or a lambda that does nothing. When isEditDelete is false, the outer horizontal padding
 * and both buttons are left out, leaving a read-only tile.
 */
package com.bralerix.patientapp.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding

@Composable
fun AddDescriptions(
    name: String? = null,
    data: String? = null,
    isEditDelete: Boolean = true,
    onEditClick: (() -> Unit)? = null,
    onDeleteClick: (() -> Unit)? = null,
    // The callers name the parameters above in several ways. Each line below holds the other
    // names of one of them; a caller passes one name of each.
    title: String? = null, topSet: String? = null, medication: String? = null,
    description: String? = null, bottomSet: String? = null, remarks: String? = null,
    onClick: (() -> Unit)? = null, edit: (() -> Unit)? = null, editDescription: (() -> Unit)? = null, onEdit: (() -> Unit)? = null,
    onDelete: (() -> Unit)? = null, delete: (() -> Unit)? = null, deleteDescription: (() -> Unit)? = null
) {
    // The first non-null alias wins in this order, so title "A" with medication "B" shows "A";
    // with none passed, the Text below still gets an empty string.
    val name = name ?: title ?: topSet ?: medication ?: ""
    val data = data ?: description ?: bottomSet ?: remarks ?: ""
    // Falling back to an empty lambda means a tap on Edit or the cross does nothing when no
    // handler was given.
    val onEditClick = onEditClick ?: onClick ?: edit ?: editDescription ?: onEdit ?: {}
    val onDeleteClick = onDeleteClick ?: onDelete ?: delete ?: deleteDescription ?: {}
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = if (isEditDelete) commonPadding() else 0.dp)
            .border(
                width = 1.dp,
                color = borderPurple,
                shape = RoundedCornerShape(16.dp)
            )
            .clip(RoundedCornerShape(16.dp))
            .padding(
                start = commonPadding(),
            ),
        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
        verticalAlignment = Alignment.CenterVertically,

        ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = minorPadding())
                .weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                text = name,
                style = MaterialTheme.typography.h3.copy(color = darkPurple, fontSize = 16.sp)
            )
            Text(
                text = data,
                style = MaterialTheme.typography.h3.copy(color = lightPurple)
            )
        }

        if (isEditDelete) {
            Text(
                text = stringResource(id = R.string.edit),
                modifier = Modifier
                    .clickable {
                        onEditClick()
                    }
                    .padding(all = commonPadding()),
                style = MaterialTheme.typography.h1.copy(color = lightPurple)
            )
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .clip(CircleShape)
                    .clickable(
                        indication = ripple(
                            bounded = true,
                            color = darkPurple
                        ),
                        interactionSource = remember {
                            // Remembering the interaction source keeps the same instance across
                            // recompositions, so ripple state is not lost.
                            MutableInteractionSource()
                        },
                        onClick = {
                            onDeleteClick()
                        }
                    )
                    .padding(all = 16.dp)
            ) {
                // With a null contentDescription, screen readers get no label for the cross icon.
                Image(
                    painter = painterResource(id = R.drawable.ic_cross),
                    contentDescription = null
                )
            }
        }
    }
}
