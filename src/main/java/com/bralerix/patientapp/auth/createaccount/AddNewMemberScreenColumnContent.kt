/*
 * Builds the scrollable body of a form for adding a member: a fixed heading, explanatory text,
 * three name fields, a date-of-birth picker, a two-tile sex selector, a suffix dropdown and a
 * submit button. All input lives in MutableState objects owned by the caller, so this composable
 * only reads and writes them, and each write causes recomposition. On every recomposition the
 * current values are copied into a new AddMemberRequest. That request is passed to
 * SubmitNewMember, and its result becomes the button's click handler, so a click acts on the
 * values from the latest composition. isLoadingState is only read here, to show progress on the
 * button.
 */
package com.bralerix.patientapp.auth.createaccount

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.ui.composeElements.AutoCompleteDropDown
import com.bralerix.patientapp.ui.composeElements.DateFieldWithTile
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.composeElements.commonUtils.CustomTitleText
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.LightLavender
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.AuthViewModel

import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * Content of the add-member screen's collapsing layout: title, member form and submit button.
 */
@Composable
internal fun ColumnScope.AddNewMemberScreenColumnContent(
    firstName: MutableState<TextFieldValue>,
    middleName: MutableState<TextFieldValue>,
    lastName: MutableState<TextFieldValue>,
    suffixList: List<String>,
    selectedSuffixState: MutableState<String>,
    fromSignUp: Boolean,
    birthDateState: MutableState<String>,
    context: Context,
    selectedGenderState: MutableState<Genders?>,
    isLoadingState: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    authViewModel: AuthViewModel,
    snackState: SnackbarHostState
) {
    // The heading sits outside the scrolling column, so it stays put while the form scrolls. Its
    // horizontal padding scales with screen height, not width: 4% of screenHeightDp, so an
    // 800dp-tall screen gives 32dp.
    Text(
        stringResource(R.string.add_a_member),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = LocalConfiguration.current.screenHeightDp.dp * 0.04f),
        style = MaterialTheme.typography.h1.copy(
            color = darkPurple,
            fontSize = 40.sp,
            textAlign = TextAlign.Start
        )
    )
    // Modifier order matters here. background comes before padding so the white fill covers the
    // padded edges. verticalScroll comes after padding, so the padding stays fixed and only the
    // content inside it scrolls. spacedBy inserts a minorPadding gap between every pair of
    // children.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(white)
            .padding(horizontal = commonPadding())
            .padding(top = minorPadding())
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        // This commonPadding is added to the column's own horizontal commonPadding, so the two
        // intro texts are indented further than the form fields below them.
        Text(
            stringResource(R.string.who_can_i_add),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding()),
            style = MaterialTheme.typography.h1.copy(
                color = darkPurple,
                fontSize = 22.sp,
                textAlign = TextAlign.Start
            )
        )
        // The bottom majorPadding adds to the column's spacedBy gap, which widens the space before
        // the first field.
        Text(
            stringResource(R.string.you_can_add_your_family_member),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding())
                .padding(bottom = majorPadding()),
            style = MaterialTheme.typography.h2.copy(
                color = darkPurple,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )
        )
        // The field writes typed text straight into firstName, and the text is read back when the
        // request is rebuilt below. isCompulsory only affects the field's title here; any
        // rejection of empty input happens when the button is clicked.
        BoxTextFieldWithTile(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.first_name),
            isCompulsory = true,
            imeAction = ImeAction.Next,
            value = firstName
        )
        // Middle name is marked compulsory like the other two names, so it gets the same required
        // marking on its title.
        BoxTextFieldWithTile(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.middle_name),
            isCompulsory = true,
            imeAction = ImeAction.Next,
            value = middleName
        )
        // ImeAction.Done closes the keyboard here because the next control, the date field, is not
        // a text input.
        BoxTextFieldWithTile(
            modifier = Modifier.fillMaxWidth(),
            title = stringResource(R.string.last_name),
            isCompulsory = true,
            imeAction = ImeAction.Done,
            value = lastName
        )
        // The field shows birthDateState.value as stored, with no parsing. Until a date is picked
        // it shows whatever the caller put in the state.
        DateFieldWithTile(
            value = birthDateState.value,
            modifier = Modifier.clickable {
                // Pick the birth date and store it in the form state
                val calendar = Calendar.getInstance()
                // The picker always opens on today's date, not on a date already chosen. It
                // reports month as 0-based, hence month + 1. Locale.US keeps the digits ASCII, so
                // year 2000, month 0, day 5 is stored as "01-05-2000", the app's MM-dd-yyyy
                // format that the request converts for the server.
                DatePickerDialog(
                    context,
                    { _, year, month, dayOfMonth ->
                        birthDateState.value = String.format(
                            Locale.US,
                            "%02d-%02d-%04d",
                            month + 1,
                            dayOfMonth,
                            year
                        )
                    },
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
                ).show()
            },
            title = stringResource(R.string.date_of_birth),
            isCompulsory = true,
            rightIcon = R.drawable.ic_calender
        )
        // Shared title for the two sex tiles below. isRequired marks it the same way isCompulsory
        // marks the text fields.
        CustomTitleText(
            stringResource(R.string.biological_sex),
            isRequired = true,
            modifier = Modifier.padding(top = minorPadding())
        )
        // Each tile has weight 0.5f, so the two tiles split the width left after the minorPadding
        // gap equally.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(minorPadding())
        ) {
            // Selected state shows as a 2dp lightPurple border on a LightLavender fill, and
            // unselected as 1dp borderPurple on white. clip comes before clickable so the ripple
            // stays inside the rounded shape. padding comes after clickable so the whole tile,
            // padding included, responds to taps.
            Row(
                modifier = Modifier
                    .weight(0.5f)
                    .border(
                        width = if (selectedGenderState.value == Genders.M) 2.dp else 1.dp,
                        color = if (selectedGenderState.value == Genders.M) lightPurple else borderPurple,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .background(
                        color = if (selectedGenderState.value == Genders.M) LightLavender else white,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { selectedGenderState.value = Genders.M }
                    .padding(commonPadding()),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Label of the tile that sets Genders.M. The Bold weight is requested on a family
                // built from the single figtree_regular font file.
                Text(
                    "Male",
                    color = darkPurple,
                    style = MaterialTheme.typography.h3.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_regular)),
                        textAlign = TextAlign.Start
                    )
                )
                // The ellipse marker appears only on the selected tile. While selectedGenderState
                // is null, neither tile shows it and both use the unselected border and fill.
                if (selectedGenderState.value == Genders.M) {
                    Image(
                        painter = painterResource(R.drawable.ic_ellipse),
                        contentDescription = null
                    )
                }
            }
            // This tile mirrors the male tile but uses Genders.F. Both tiles write the same state,
            // so tapping one deselects the other, and at most one can be selected.
            Row(
                modifier = Modifier
                    .weight(0.5f)
                    .border(
                        width = if (selectedGenderState.value == Genders.F) 2.dp else 1.dp,
                        color = if (selectedGenderState.value == Genders.F) lightPurple else borderPurple,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .background(
                        color = if (selectedGenderState.value == Genders.F) LightLavender else white,
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clip(RoundedCornerShape(16.dp))
                    .clickable { selectedGenderState.value = Genders.F }
                    .padding(commonPadding()),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Label of the tile that sets Genders.F, styled the same as the male label.
                Text(
                    "Female",
                    color = darkPurple,
                    style = MaterialTheme.typography.h3.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily(Font(R.font.figtree_regular)),
                        textAlign = TextAlign.Start
                    )
                )
                // Shown only while Genders.F is the selected value.
                if (selectedGenderState.value == Genders.F) {
                    Image(
                        painter = painterResource(R.drawable.ic_ellipse),
                        contentDescription = null
                    )
                }
            }
        }
        // onValueChange ignores typed text, so only choosing an item from suffixList changes
        // selectedSuffixState. Any text typed without a selection never reaches the request.
        AutoCompleteDropDown(
            items = suffixList,
            selectedValue = selectedSuffixState.value,
            onValueChange = {},
            hint = stringResource(R.string.suffix),
            onItemSelected = { selectedSuffixState.value = it }
        )
        // The request is rebuilt on each recomposition from the current state values. sex becomes
        // the enum constant's name, "M" or "F", or an empty string when nothing is chosen. suffix
        // and birthdate are passed exactly as stored, so a date picked as year 2000, month 0, day
        // 5 arrives as "01-05-2000".
        val addAMemberRequest = AddMemberRequest(
            lname = lastName.value.text,
            fname = firstName.value.text,
            mname = middleName.value.text,
            sex = selectedGenderState.value?.name ?: "",
            suffix = selectedSuffixState.value,
            birthdate = birthDateState.value
        )
        // The label is the register string when fromSignUp is true and the add_a_member string
        // otherwise. The button shows progress while isLoadingState is true, but nothing in this
        // composable sets that state.
        RoundedButtonWithProgress(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = commonPadding()),
            textString = stringResource(
                if (fromSignUp) R.string.register else R.string.add_a_member
            ),
            color = lightPurple,
            isLoading = isLoadingState.value,
            progressModifier = Modifier.padding(minorPadding()),
            // Validates the request first; a failing check shows its message in snackState.
            onClick = SubmitNewMember(context, addAMemberRequest, coroutineScope, authViewModel, snackState)
        )
    }
}
