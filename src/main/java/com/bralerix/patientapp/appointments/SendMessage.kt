/*
 * Shows a bottom-anchored card where a patient writes a message to a doctor and sends it through
 * HomeViewModel. The typed text lives in messageField, and tapping Send with non-blank text calls
 * sendMessageToDoctor. The result comes back only through the view model's sendMsgUIState flow,
 * which the LaunchedEffect turns into UI reactions. Loading shows progress on the Send button,
 * Error shows a toast, and Success shows a toast and pops the back stack. Cancel pops the back
 * stack without calling the view model.
 */
package com.bralerix.patientapp.appointments

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun SendMessage(doctor: Doctor, homeViewModel : HomeViewModel, patient: Patient) {


    val context = LocalContext.current
    val navController = LocalNavController.current
    // Holding the text in remember keeps it across recompositions, but not across configuration
    // changes, since this is not rememberSaveable. The MutableState object itself is handed to
    // BoxTextFieldWithTile, so the field, the Send colour and the click guard all read one value.
    val messageField = remember {
        mutableStateOf(TextFieldValue(""))
    }
    // Mirrors the Loading state as a Boolean for the Send button's spinner. Only the
    // LaunchedEffect below writes it.
    val isDataLoading = remember {
        mutableStateOf(false)
    }
    // Collection runs only while the lifecycle is at least STARTED. Until the flow emits, the
    // screen sees Idle.
    val sendMsgStateFlow = homeViewModel.sendMsgUIState.collectAsStateWithLifecycle(initialValue = UIState.Idle)


    // The effect is keyed on the state value, so it restarts only when a new value arrives that is
    // not equal to the current one. A repeat of an equal state does not show a second toast.
    LaunchedEffect(sendMsgStateFlow.value){
           when(val state = sendMsgStateFlow.value){
                is UIState.Loading ->{
                    isDataLoading.value = true
                }
                is UIState.Error -> {
                    isDataLoading.value = false
                    showToast(context, state.message)

                }
                is UIState.Success -> {
                    isDataLoading.value = false
                    // The toast text is read from resources through the context, because
                    // stringResource cannot be called inside an effect. navigateUp then removes
                    // this screen, so the message field is never cleared by hand.
                    showToast(context, context.getString(R.string.message_successfully_sent))
                    navController.navigateUp()
                }
                // Idle is matched without `is`, so it is a single object rather than a class. It
                // only resets the spinner.
                UIState.Idle ->{
                    isDataLoading.value = false
                }
            }
    }




        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Only the top corners are rounded, because the card sits flush against the bottom
            // edge of the Box.
            val shape = RoundedCornerShape(
                topStart = 40.dp, topEnd = 40.dp
            )// Adjust corner radius as needed
            Card(
                shape = shape, // Apply only top corners rounded
                modifier = Modifier
                    .fillMaxWidth().align(Alignment.BottomCenter),
                backgroundColor = white,
            ) {

                Column (modifier = Modifier
                    .padding(commonPadding()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally){


                    // Draws the small handle bar at 10% of the screen width. For example, a
                    // 360dp-wide screen gives a 36dp bar, 4dp thick.
                    Divider(modifier = Modifier
                        .padding(bottom = commonPadding())
                        .width(LocalConfiguration.current.screenWidthDp.dp * 0.1f)
                        .clip(CircleShape),
                        color = borderPurple,
                        thickness = 4.dp,
                        startIndent = 0.dp)

                    Text(text = stringResource(id = R.string.message_physician),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = commonPadding(), horizontal = 0.dp),
                        color = darkPurple,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.h1.copy(fontSize = 18.sp)
                    )



                        BoxTextFieldWithTile(
                            modifier = Modifier.fillMaxWidth(),
                            strPlaceholder = stringResource(id = R.string.type_message),
                            topLabelBeforeTextField = true,
                            lines = 4,
                            inputTextField =  messageField,
                            imeAction = ImeAction.Default
                        )


                    // Cancel and Send buttons
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = commonPadding(), horizontal = 0.dp),
                        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                        verticalAlignment = Alignment.Top,
                    ) {

                        // Cancel never shows progress and only navigates up. The two buttons each
                        // take weight 0.5f, so they split the row evenly after the minorPadding
                        // gap.
                        RoundedButtonWithProgress(
                            fmWidth = Modifier.fillMaxWidth(),
                            mWidth = Modifier.weight(0.5f),
                            strTile = stringResource(id = R.string.cancel),
                            bgColor = white, nColor = darkPurple,
                            isLoading = false,
                            mBorderStroke = darkPurple,
                            mPadding = Modifier.padding(vertical = minorPadding(), horizontal = 0.dp),
                            onButtonClick = {
                               navController.navigateUp()
                            })

                        // The background is lightPurple when the text has non-whitespace content
                        // and borderPurple otherwise. The button stays clickable either way; the
                        // click handler below does the real check.
                        RoundedButtonWithProgress(
                            fmWidth = Modifier.fillMaxWidth(),
                            mWidth = Modifier.weight(0.5f),
                            strTile = stringResource(id = R.string.send),
                            bgColor = if(messageField.value.text.isNotBlank()) lightPurple else borderPurple,
                            nColor = white,
                            mPadding = Modifier.padding(vertical = minorPadding(), horizontal = 0.dp),
                            isLoading = isDataLoading.value,
                            onButtonClick = {
                                if(messageField.value.text.isNotBlank()){
                                    // The text is sent exactly as typed, without trimming. Input
                                    // of only spaces, such as "   ", counts as blank and never
                                    // reaches this line.
                                    val strMessage = messageField.value.text
                                    // Nothing is returned here. Progress, error and success all
                                    // arrive through sendMsgUIState and are handled by the
                                    // LaunchedEffect above.
                                    homeViewModel.sendMessageToDoctor(strMessage, doctor, patient)
                                }
                            })




                    }


                }

            }
        }


}
