/*
 * Provides a single-line outlined text field for numeric entry whose text is held in a
 * MutableState owned by the caller. The caller reads the value from that state and can also set or
 * clear it there.
 */
package com.bralerix.patientapp.ui.composeElements

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.ui.theme.aqua
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.cadetBlue
import com.bralerix.patientapp.ui.theme.lightPurple

/**
 * Each edit writes the new TextFieldValue straight into state as typed, with no parsing or
 * filtering. KeyboardType.Number only chooses which soft keyboard is shown.
 */
@Composable
fun MAxMinField(modifier: Modifier, state: MutableState<TextFieldValue>, placeHolder: String){
    // The placeholder and the input text both use h3 at 16sp, so the hint and the typed value are
    // the same size. Only the placeholder is tinted cadetBlue.
    OutlinedTextField(value =state.value , onValueChange = {
        state.value=it
    }, modifier=modifier,
        placeholder = {
            Text(placeHolder, style = MaterialTheme.typography.h3.copy(color = cadetBlue, fontSize = 16.sp))
        },keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), textStyle = MaterialTheme.typography.h3.copy(fontSize = 16.sp),
        singleLine = true,
    colors = TextFieldDefaults.outlinedTextFieldColors(
        cursorColor = aqua,
        focusedBorderColor = lightPurple,
        unfocusedBorderColor = borderPurple,
        ),
        shape = RoundedCornerShape(16.dp)
    )
}
