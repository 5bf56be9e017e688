/*
 * Builds the screen for adding a family member, with its fields prefilled from the shared view
 * model's sign-up item, and validates a member request. The composable keeps one remembered state
 * holder per form field. It passes those holders, the loading flag, the coroutine scope and the
 * auth view model to AddNewMemberScreenColumnContent inside a CollapsingLayout, whose header is
 * getText. The auth view model's addMemberUIState flow drives the loading flag, an error snackbar,
 * a success toast and the navigation that follows. checkAddMember reports the first missing
 * required field of a request as a localized message.
 */
package com.bralerix.patientapp.auth.createaccount

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AppBarDefaults
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.TopBarButton
import com.bralerix.patientapp.model.AddMemberRequest
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.CollapsingLayout
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.DateUtils
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.navigateToHomeAndClearStack
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import kotlinx.coroutines.launch
import kotlin.Pair
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bralerix.patientapp.ui.theme.darkPurple

@Composable
fun AddNewMemberScreen(authViewModel: AuthViewModel, sharedViewModel: SharedViewModel, fromSignUp: Boolean) {

    // remember has no key, so signUpItem is read only when the screen enters composition; later
    // changes in the shared view model do not refill the fields.
    val item = remember { sharedViewModel.signUpItem }

    val firstName = remember { mutableStateOf(TextFieldValue(item?.fname ?: "")) }
    val middleName = remember { mutableStateOf(TextFieldValue(item?.mname ?: "")) }
    val lastName = remember { mutableStateOf(TextFieldValue(item?.lname ?: "")) }
    // The date of birth is kept as a plain string in app format. A missing birthDate passes an
    // empty string to convertToAppFormat, and a null result also falls back to empty.
    val dob = remember { mutableStateOf(DateUtils.convertToAppFormat(item?.birthDate ?: "") ?: "") }
    // Only the codes "M" and "F" preselect a Genders value; any other code, or no sign-up item at
    // all, leaves sex unset so the user must choose.
    val sex = remember {
        mutableStateOf<Genders?>(
            when (item?.sex) {
                "M" -> Genders.M
                "F" -> Genders.F
                else -> null
            }
        )
    }
    // The honorific is seeded from the item's suffix field, while honorificList holds the fixed
    // choices offered.
    val honorific = remember { mutableStateOf(item?.suffix ?: "") }
    val honorificList = remember { listOf("Mr", "Mrs", "Ms") }

    val localHapticFeedback = LocalHapticFeedback.current
    val coroutineScope = rememberCoroutineScope()
    // The state is held as an object so the same holder can be passed to the column content, while
    // the loading delegate below reads and writes that same value here.
    val loadingState = remember { mutableStateOf(false) }
    var loading by loadingState
    val localSnackbarHostState = LocalSnackBarHostState.current
    val localNavController = LocalNavController.current
    val context = LocalContext.current
    val addMemberUIState by authViewModel.addMemberUIState.collectAsStateWithLifecycle()

    // Keyed on the collected state, so the effect restarts each time addMemberUIState changes to a
    // different value.
    LaunchedEffect(addMemberUIState) {
        when (addMemberUIState) {
            is UIState.Error -> {
                loading = false
                val msg = (addMemberUIState as UIState.Error).message
                // The snackbar runs in the composition's scope rather than the effect's, so a new
                // state value restarting the effect does not cancel a message that is still
                // showing.
                coroutineScope.launch { localSnackbarHostState.showSnackbar(msg) }
            }
            UIState.Idle -> {
                loading = false
            }
            UIState.Loading -> {
                loading = true
            }
            is UIState.Success -> {
                loading = false
                showToast(context, context.getString(R.string.member_added_successfully))
                // After sign-up, success goes home and clears the back stack so the user cannot
                // return into the sign-up flow; otherwise it only pops back to the previous
                // screen.
                if (fromSignUp) {
                    localNavController.navigateToHomeAndClearStack()
                } else {
                    localNavController.navigateUp()
                }
            }
            else -> {}
        }
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(white)
                    .padding(AppBarDefaults.topAppBarWindowInsets.asPaddingValues())
                    .padding(horizontal = minorPadding()),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // The back button always just navigates up, with haptic feedback, whether or not
                // the screen was opened from sign-up.
                IconButton(onClick = {
                    localHapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                    localNavController.navigateUp()
                }) {
                    //Back Icon
                    Icon(
                        imageVector = ImageVector.vectorResource(R.drawable.bralerix_topbar_back_icon),
                        contentDescription = null,
                        tint = androidx.compose.ui.graphics.Color.Unspecified
                    )
                }

                // Skip is offered only during sign-up and goes home, clearing the stack, without
                // adding a member.
                if (fromSignUp) {
                    TopBarButton(
                        onClick = { localNavController.navigateToHomeAndClearStack() },
                        modifier = Modifier.padding(minorPadding()),
                        text = "Skip"
                    )
                }
            }
        }) { _ ->

        CollapsingLayout(
            modifier = Modifier.fillMaxWidth(),
            header = {
                Box(content = getText)
            },
            content = {

                AddNewMemberScreenColumnContent(
                    firstName, middleName, lastName, honorificList, honorific, fromSignUp,
                    dob, context, sex,
                    loadingState, coroutineScope, authViewModel, localSnackbarHostState
                )
            },
        )

    }

}

/**
 * Checks the fields in a fixed order and returns the first failure as (false, message). For
 * example, a request with a first name but an empty middle name and an empty last name yields the
 * middle-name message. The middle name is required here.
 */
fun Context.checkAddMember(member: AddMemberRequest): Pair<Boolean, String> {
    if (RegExp.chkEmpty(member.fname)) {
        return Pair(false, getString(R.string.first_name_required))
    } else if (RegExp.chkEmpty(member.mname)) {
        return Pair(false, getString(R.string.middle_name_required))
    } else if (RegExp.chkEmpty(member.lname)) {
        return Pair(false, getString(R.string.last_name_required))
    } else if (RegExp.chkEmpty(member.birthdate)) {
        return Pair(false, getString(R.string.date_of_birth_required))
    } else if (RegExp.chkEmpty(member.sex)) {
        return Pair(false, getString(R.string.select_your_biological_sex))
    }
    // On success the second value is fixed, unlocalized text, so callers should rely only on the
    // Boolean.
    return Pair(true, "All Valid")
}

/**
 * Draws only the back image, with no click handling of its own.
 */
val addNewMemberTopAppBarIcon: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.ic_back_icon),
        contentDescription = "Back Button"

    )
}

/**
 * Header text for the collapsing layout. Its horizontal padding is 4% of the screen height in dp,
 * so an 800dp-tall screen gets 32dp of padding.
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
