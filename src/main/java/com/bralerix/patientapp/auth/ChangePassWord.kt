/*
 * Presents a form for changing the account password, with fields for the current, new and
 * confirmed new password, and sends a valid request to the AuthViewModel. Typed values and
 * per-field error messages live in remembered Compose state inside the screen. The save button
 * passes that state to a click handler, which runs the validator and calls changePassword only
 * when the error holder still equals a fresh ChangePasswordErrors. The view model's
 * change-password UIState then flows back through an effect that toggles the progress indicator.
 * On success that effect shows a toast and navigates up, and on failure it shows a snackbar.
 */
package com.bralerix.patientapp.auth

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.ChangePassword
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.RegularTextWithStar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.OutLinePasswordTextField
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.majorPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import kotlinx.coroutines.launch

/**
 * The screen takes no parameters and reads navigation, snackbar host and haptics from composition
 * locals, so it must be hosted where those locals are provided.
 */
@Composable
fun ChangePasswordScreen() {
    val feedback = LocalHapticFeedback.current
    val controller = LocalNavController.current
    val authViewModel = hiltViewModel<AuthViewModel>()
    val context = LocalContext.current
    val changePasswordState by authViewModel.changePasswordState.collectAsStateWithLifecycle()
    // Mirrors the request's Loading state; it drives the button spinner and blocks a second submit
    // while a request is in flight.
    val isLoading = remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()
    val currentPasswordError = remember { mutableStateOf<String?>(null) }
    val newPasswordError = remember { mutableStateOf<String?>(null) }
    val confirmNewPasswordError = remember { mutableStateOf<String?>(null) }
    // Stays false until the first save tap, so no validation message is shown before the user has
    // tried to submit.
    val isUserInteracted = remember { mutableStateOf(false) }
    val newPassword = remember { mutableStateOf(TextFieldValue("")) }
    val confirmNewPassword = remember { mutableStateOf(TextFieldValue("")) }
    val currentPassword = remember { mutableStateOf(TextFieldValue("")) }
    // Holds the three messages the form actually displays. A null or empty entry means that field
    // has no error, and a value equal to ChangePasswordErrors() is treated as fully valid by the
    // click handler.
    val changePasswordErrors = remember { mutableStateOf(ChangePasswordErrors()) }
    val hostState = LocalSnackBarHostState.current
    val scrollState = rememberScrollState()
    // Requires text in all three fields and no outstanding error. Once validation stores a
    // message, the button turns borderPurple and ignores taps until the user edits the field whose
    // error is set, because each field's onValueChange clears only its own entry. Example: a
    // mismatch error sits on the confirm field, so retyping the new password alone leaves the
    // button disabled.
    val isButtonEnabled =
        newPassword.value.text.isNotBlank() &&
                confirmNewPassword.value.text.isNotBlank() &&
                currentPassword.value.text.isNotBlank() && changePasswordErrors.value.currentPasswordError.isNullOrEmpty() && changePasswordErrors.value.newPasswordError.isNullOrEmpty() && changePasswordErrors.value.confirmNewPasswordError.isNullOrEmpty()

    // Keyed on the collected state, so the block reruns each time the view model emits a different
    // UIState, not on every recomposition.
    LaunchedEffect(changePasswordState) {
        when (val cpState = changePasswordState) {
            is UIState.Loading -> {
                isLoading.value = true
            }

            is UIState.Success -> {
                isLoading.value = false
                showToast(context, context.getString(R.string.password_changed_successfully))
                controller.navigateUp()
            }

            is UIState.Error -> {
                isLoading.value = false
                // The snackbar is launched in the composition-bound scope rather than in the
                // effect's own coroutine. A later emission that restarts the effect therefore does
                // not cancel a snackbar that is still showing.
                coroutineScope.launch {
                    val error = cpState.message
                    hostState.showSnackbar(error)
                }
            }

            is UIState.Idle -> {
                // Idle also clears the spinner, so the button becomes usable again if the state is
                // reset.
                isLoading.value = false
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AliceBlue),
        verticalArrangement = Arrangement.spacedBy(minorPadding()),
        horizontalAlignment = Alignment.Start
    ) {
        // The back arrow gives a long-press haptic pulse before navigating up, the same exit taken
        // after a successful save.
        IconButton(
            onClick = {
                feedback.performHapticFeedback(HapticFeedbackType.LongPress)
                controller.navigateUp()
            },
            modifier = Modifier
                .padding(commonPadding())
                .padding(top = majorPadding()),
            content = ComposableSingletonsChangePassWordKt.`lambda-1`
        )
        Text(
            text = stringResource(id = R.string.change_password),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = commonPadding(), vertical = minorPadding()),
            color = darkPurple,
            style = MaterialTheme.typography.h1.copy(fontSize = 24.sp),
            textAlign = TextAlign.Start
        )
        // Only this inner column scrolls, so the fields and button stay reachable on small screens
        // while the back button and title above stay fixed.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .background(white)
                .padding(horizontal = commonPadding(), vertical = commonPadding()),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
            horizontalAlignment = Alignment.Start
        ) {
            // Editing this field sets its stored message to an empty string, which counts as no
            // error both for display and for enabling the button.
            OutLinePasswordTextField(
                hint = stringResource(id = R.string.old_Password),
                modifier = Modifier,
                value = currentPassword,
                onValueChange = {
                    currentPasswordError.value = null
                    changePasswordErrors.value =
                        changePasswordErrors.value.copy(currentPasswordError = "")
                },
            )

            // Messages render only after the first save attempt and only when non-blank, so the
            // empty strings written by onValueChange show nothing. This slot also carries the
            // blank-field message.
            if (isUserInteracted.value) changePasswordErrors.value.currentPasswordError?.let { error ->
                if (error.isNotBlank()) RegularTextWithStar(
                    text = error,
                    size = 14.sp,
                    isAddStar = true,
                    color = Color.Red
                )
            }
            OutLinePasswordTextField(
                hint = stringResource(id = R.string.new_Password),
                modifier = Modifier,
                value = newPassword,
                onValueChange = {
                    newPasswordError.value = null
                    changePasswordErrors.value =
                        changePasswordErrors.value.copy(newPasswordError = "")
                },
            )
            // Shows the length message from the second validation rule.
            if (isUserInteracted.value) changePasswordErrors.value.newPasswordError?.let { error ->
                if (error.isNotBlank()) RegularTextWithStar(
                    text = error,
                    size = 14.sp,
                    isAddStar = true,
                    color = Color.Red
                )
            }
            OutLinePasswordTextField(
                hint = stringResource(id = R.string.confirm_password),
                modifier = Modifier,
                value = confirmNewPassword,
                onValueChange = {
                    confirmNewPasswordError.value = null
                    changePasswordErrors.value =
                        changePasswordErrors.value.copy(confirmNewPasswordError = "")
                },
            )
            // Shows the mismatch message from the third validation rule.
            if (isUserInteracted.value) changePasswordErrors.value.confirmNewPasswordError?.let { error ->
                if (error.isNotBlank()) RegularTextWithStar(
                    text = error,
                    size = 14.sp,
                    isAddStar = true,
                    color = Color.Red
                )
            }
            // onClick re-checks isButtonEnabled and isLoading because the button still receives
            // clicks while drawn in the disabled colour.
            RoundedButtonWithProgress(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                text = stringResource(id = R.string.save),
                backGroundColor = if (isButtonEnabled) lightPurple else borderPurple,
                showProgressIndicator = isLoading.value,
                centerPadding = Modifier.padding(minorPadding()),
                onClick = {
                    if (isButtonEnabled && !isLoading.value) onSaveButtonClick(
                        currentPassword,
                        newPassword,
                        confirmNewPassword,
                        authViewModel,
                        currentPasswordError,
                        newPasswordError,
                        isUserInteracted,
                        confirmNewPasswordError,
                        context,
                        changePasswordErrors
                    )
                }
            )

        }
    }

}

/**
 * Resets the per-field error states and marks the form as interacted before validation writes
 * fresh messages. When validation passes, it sends the change request built from the three current
 * field texts.
 */
private fun onSaveButtonClick(
    currentPassword: MutableState<TextFieldValue>,

    newPassword: MutableState<TextFieldValue>,
    confirmNewPassword: MutableState<TextFieldValue>,
    authViewModel: AuthViewModel,
    currentPasswordError: MutableState<String?>,
    newPasswordError: MutableState<String?>,
    isUserInteracted: MutableState<Boolean>,
    confirmNewPasswordError: MutableState<String?>,
    context: Context,
    changePasswordErrors: MutableState<ChangePasswordErrors>
) {
    // These separate per-field states are reset here, but the messages the form displays come from
    // changePasswordErrors, which validateFields rewrites.
    currentPasswordError.value = null
    newPasswordError.value = null
    // Setting this before validation makes any message written below visible on the next
    // recomposition.
    isUserInteracted.value = true
    confirmNewPasswordError.value = null
    validateFields(
        context,
        changePasswordErrors,
        currentPassword.value.text,
        newPassword.value.text,
        confirmNewPassword.value.text,
    )
    // Any message left by validation stops the request. The comparison with a fresh instance
    // relies on validateFields resetting the holder to ChangePasswordErrors() when every check
    // passes.
    if (changePasswordErrors.value != ChangePasswordErrors()) return
    // The texts are passed in the order current, new, confirm; the outcome arrives later through
    // changePasswordState rather than as a return value.
    authViewModel.changePassword(
        ChangePassword(
            currentPassword.value.text,
            newPassword.value.text,
            confirmNewPassword.value.text
        )
    )

}

/**
 * Applies the rules in a fixed order and records only the first failure, in the slot that rule
 * owns; the other slots keep what they held. Example: current "old1", new "abc12", confirm "abc12"
 * passes the blank check, then fails the length rule because "abc12" has 5 characters, so only
 * newPasswordError is set.
 */
private fun validateFields(
    context: Context,
    changePasswordErrors: MutableState<ChangePasswordErrors>,
    currentePassword: String,
    newPassword: String,
    confirmPassword: String
) {
    when {
        // A blank or whitespace-only value in any field is reported in the current-password slot,
        // so the message appears below the first field even when another field is empty.
        currentePassword.isBlank() || newPassword.isBlank() || confirmPassword.isBlank() -> {
            changePasswordErrors.value = changePasswordErrors.value.copy(
                currentPasswordError = context.getString(R.string.please_fill_out_the_required_fields)
            )
            return
        }

        // Both the new and confirm texts must have at least 6 characters. Example: new "abcdef"
        // with confirm "abc" gives a length error under the new-password field, not a mismatch.
        newPassword.length < 6 || confirmPassword.length < 6 -> {
            changePasswordErrors.value = changePasswordErrors.value.copy(
                newPasswordError = context.getString(R.string.password_must_be_at_least_six_6_or_more_characters)
            )
            return
        }

        // Reached only when both texts are long enough; "abcdef" versus "abcdeg" lands here and
        // sets the confirm slot.
        newPassword != confirmPassword -> {
            changePasswordErrors.value = changePasswordErrors.value.copy(
                confirmNewPasswordError = context.getString(R.string.please_re_type_your_password_first)
            )
            return
        }
    }
    // Reached only when no branch returned. It clears every slot so that onSaveButtonClick sees a
    // fresh value and sends the request.
    changePasswordErrors.value = ChangePasswordErrors()
}
