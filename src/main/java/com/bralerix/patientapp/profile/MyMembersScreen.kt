/*
 * Shows the members listed under the user's account and lets the user open one member's profile or
 * go on to add a new one. On entry the screen asks HomeViewModel to fetch the members, then
 * watches getMembersUIState. Each new state updates a loading flag, shows a snackbar on error, or
 * copies the fetched members into a local list that the LazyColumn draws. The back arrow, each
 * member row and the bottom button each lead through LocalNavController to another screen.
 */
package com.bralerix.patientapp.profile

import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.bralerix.patientapp.R
import com.bralerix.patientapp.model.Members
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MyProfileScreen
import com.bralerix.patientapp.ui.navigation.UniqueCode
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.utils.LoadImageUrlWithPlaceHolder
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.viewmodel.HomeViewModel

@Composable
fun MyMembers(homeViewModel: HomeViewModel){
    val navController = LocalNavController.current
    // Despite its name, this holds the haptic feedback handler, which the back button uses before
    // navigating up.
    val localClipboardManager = LocalHapticFeedback.current
    var isLoading by remember {
        mutableStateOf(false)
    }
    val snackState = LocalSnackBarHostState.current
    // Idle is the value used until the flow emits. Collection pauses while the lifecycle is below
    // STARTED, so no states are handled while the screen is in the background.
    val getMembersState = homeViewModel.getMembersUIState.collectAsStateWithLifecycle(UIState.Idle)
    // The list is remembered, so it outlives recompositions but not leaving the screen, which is
    // why it is cleared and refilled on each Success.
    val memberList:SnapshotStateList<Members> = remember{ mutableStateListOf() }
    // The Unit key runs the fetch once each time this composable enters composition. Its result
    // arrives later through getMembersUIState, not from this call.
    LaunchedEffect(Unit){
        homeViewModel.getMembers()
    }
    // This effect is keyed on the state value, so each newly emitted state cancels the running
    // block and starts it again with that state. For example, Loading followed by Success runs it
    // twice, setting isLoading to true and then back to false.
    LaunchedEffect(key1 = getMembersState.value){
        when(val members = getMembersState.value){
            is UIState.Error -> {
                isLoading = false
                // showSnackbar suspends until the snackbar is dismissed, so the effect stays
                // active until then or until a new state restarts it.
                snackState.showSnackbar(members.message)
            }
            UIState.Idle -> isLoading = false
            UIState.Loading -> isLoading = true
            is UIState.Success -> {
                isLoading = false
                // Clearing first replaces the rows, so the Success still held from an earlier visit
                // and the fresh one do not both end up in the list.
                memberList.clear()
                // The members are appended in the order the Success data holds them, and that
                // order becomes the display order.
                members.data.let { memberList.addAll(it) }
            }
        }
    }
    Column(modifier = Modifier.fillMaxSize().background(AliceBlue).padding(commonPadding()),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // weight(1f) gives this column all the height the bottom button does not use, which keeps
        // the button pinned to the bottom edge.
        Column(modifier = Modifier
            .weight(1f)
            .padding(vertical = commonPadding()), verticalArrangement = Arrangement.spacedBy(minorPadding())) {
            IconButton(onClick ={
                localClipboardManager.performHapticFeedback(HapticFeedbackType.LongPress)
                navController.navigateUp()
            }, content = {Icon(Icons.AutoMirrored.Filled.KeyboardArrowLeft,null)})
            Text(text = stringResource(R.string.my_members),
                modifier =
                Modifier.fillMaxWidth().padding(horizontal= commonPadding())
                ,color = darkPurple,
                style = MaterialTheme.typography.h3.copy(
                    fontFamily = FontFamily(Font(R.font.figtree_bold)),
                    fontSize = 24.sp, fontWeight = FontWeight.Bold), textAlign = TextAlign.Start)
            Text(
                text = stringResource(id = R.string.below_are_the_profile_under_your_account_),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                ,
                color = darkPurple,
                style = MaterialTheme.typography.h6.copy(
                    fontFamily = FontFamily(Font(R.font.figtree_regular)),
                    fontSize = 16.sp,
                ),
            )
            // The second weight(1f) lets the list fill the space left below the title and subtitle
            // and scroll inside it. Without it the list would push the button off screen.
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f).padding(vertical = commonPadding()),horizontalAlignment = Alignment.CenterHorizontally) {
                // The rows are given no key, so Compose tracks them by their position after each
                // clear-and-refill.
                items(memberList){members->
                    Row(modifier = Modifier
                        .padding(minorPadding())
                        .background(Color.White, shape = RoundedCornerShape(16.dp))
                        .clip(shape = RoundedCornerShape(16.dp))
                        .border(
                            border = BorderStroke(1.dp, Color.LightGray),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = ripple(bounded = true, color = lightPurple)
                        ) {
                            // Each row's click lambda captures its own member, so the profile
                            // route carries the patientID of the row that was tapped.
                            navController.navigate(route = MyProfileScreen(members.patientID))
                        }
                        .padding(commonPadding()),
                        horizontalArrangement = Arrangement.spacedBy(minorPadding()),
                        verticalAlignment = Alignment.CenterVertically) {

                        // A member without a profile image is passed as an empty string, together
                        // with the placeholder drawable.
                        LoadImageUrlWithPlaceHolder(modifier = Modifier
                            .size(50.dp)
                            .clip(shape = CircleShape),members.imageProfile?:"",R.drawable.profile_place_holder)
                        // weight(1f) lets the name take the row width left after the 50dp avatar
                        // and the spacing. maxLines = 2 stops long names from growing the row any
                        // further.
                        Text(text = members.fullName, modifier = Modifier.weight(1f), maxLines = 2,
                            style = MaterialTheme.typography.h1.copy(fontSize = 16.sp)
                        )
                    }
                }
            }
        }
        // The button sits outside the weighted column, so it stays visible at the bottom however
        // long the list grows.
        RoundedButtonWithProgress(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.add_New_Member),
            containerColor = lightPurple,
            padding = Modifier.padding(minorPadding())
        ) {
            // Adding a member goes to the UniqueCode route with the flags true and false.
            navController.navigate(route = UniqueCode(true,false))
        }
    }
}
