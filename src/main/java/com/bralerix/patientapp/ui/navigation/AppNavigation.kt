package com.bralerix.patientapp.ui.navigation

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navDeepLink
import androidx.navigation.toRoute
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * This is the single navigation graph for the app. The four view models are created by the caller
 * and handed to the destinations. Screens given the same instance therefore share its state across
 * navigation instead of each getting its own.
 */
@Composable
fun AppNavigation(
    modifier: Modifier = Modifier,
    authViewModel: AuthViewModel,
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel,
    doctorViewModel: DoctorViewModel
) {


    // The controller comes from LocalNavController, so an ancestor must provide it. The screens
    // below that take a navController receive this same instance and work on the same back stack.
    val navController = LocalNavController.current
    // The context is read once at host level and passed into SelectImageSheet.
    val context = LocalContext.current

    // Host-wide defaults apply to every destination that does not override them. Entering is
    // instant, and leaving fades and slides out over 300 ms. Both pop transitions are off, so
    // going back swaps screens with no animation. With no targetOffsetX given, the exit slide
    // moves left by half the screen width.
    NavHost(
        navController = navController,
        startDestination = SplashScreen,
        modifier = modifier,
        enterTransition = {
            EnterTransition.None
        },
        exitTransition = {
            fadeOut(
                animationSpec = tween(
                    300, easing = LinearEasing
                )
            ) + slideOutHorizontally(animationSpec = tween(300))
        },
        popEnterTransition = {
            EnterTransition.None
        },
        popExitTransition = {
            ExitTransition.None
        }
    ) {

        // SplashScreen is the start destination, so it is the first entry on the back stack. It
        // receives both the auth and home view models.
        composable<SplashScreen> {
            SplashScreenContent(
                viewModel = authViewModel,
                homeViewModel = homeViewModel
            )
        }

        composable<AuthChoice> {
            AuthChoiceScreen()
        }

        composable<ForceUpdateScreen> {
            ForceUpdateScreen()
        }

        composable<SignIn> {
            SignInScreen(viewModel = doctorViewModel)
        }

        composable<UniqueCode> {
            UniqueCodeScreen(viewModel = sharedViewModel)
        }

        // Moving forward into this screen slides it in from the right edge (offset equals the full
        // width) while it fades in over 300 ms. Moving forward away from it slides it fully off to
        // the left. Pop transitions stay None, matching the host, so back navigation stays
        // instant. The same block is copied onto the other slide-in destinations, so a change here
        // does not carry over to them.
        composable<UPPInformation>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            UPPInformationScreen(
                viewModel = authViewModel,
                sharedViewModel = sharedViewModel
            )
        }

        composable<SignupScreen>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            SignUpScreen(
                viewModel = authViewModel,
                sharedViewModel = sharedViewModel
            )
        }

        composable<FilterDoctor> {
            FilterDoctorScreen(viewModel = doctorViewModel)
        }

        composable<AccountInformation>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            AccountInformationScreen(
                viewModel = authViewModel,
                sharedViewModel = sharedViewModel
            )
        }

        // This uses the same forward slide as the other overridden destinations. HomeScreen
        // receives all three of the home, shared and doctor view models, so state set here is
        // visible to the screens that take the same instances.
        composable<HOME>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            HomeScreen(
                viewModel = homeViewModel,
                sharedViewModel = sharedViewModel,
                doctorViewModel = doctorViewModel
            )

        }

        composable<NotificationPage>{
            NotificationListScreen(viewModel = homeViewModel)
        }
        composable<SELECT_DOCTOR>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            NewConsultationScreen(
                viewModel = sharedViewModel,
                doctorViewModel = doctorViewModel
            )
        }
        composable<APPOINTMENT>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            },
        ) {
            AppointmentScreen(
                viewModel = homeViewModel,
                sharedViewModel = sharedViewModel
            )
        }
        composable<ORDER>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            OrderScreen(
                viewModel = homeViewModel
            )
        }
        composable<AccountCreatedSuccess> {
            AccountCreatedSuccessScreen(homeViewModel,sharedViewModel)
        }

        composable<CompleteYourAccount> {
            CompleteYourAccountScreen(viewModel = authViewModel)
        }

        composable<VerifyEmailScreen> {
            VerifyEmailScreen(viewModel = authViewModel)
        }

        composable<PersonalInformationScreen> {
            PersonalInformationScreen(
                viewModel = authViewModel,
                mainViewModel = homeViewModel
            )
        }

        composable<AddNewMember> {
            AddNewMemberScreen(
                viewModel = sharedViewModel,
                authViewModel = authViewModel
            )
        }

        composable<HelpCenter> {
            HelpCenterScreen()
        }

        composable<MemberScreen> {
            MembersScreen(viewModel = homeViewModel)
        }

        composable<SelectMembersScreen> {
            SelectMembersScreen(viewModel = sharedViewModel,
                homeViewModel = homeViewModel)
        }

        composable<ChangePassword> {
            ChangePasswordScreen()
        }

        // This uses the same slide and fade as the other overridden destinations, plus a
        // horizontal expand that runs 3000 ms with linear easing. An enter transition lasts as
        // long as its longest part. So the slide and fade end at 300 ms, but this screen keeps
        // expanding until 3 s.
        composable<MyProfileScreen>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        ) + expandHorizontally(animationSpec = tween(durationMillis = 3000, easing = LinearEasing ))
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            // MyProfileScreen receives the NavController directly, along with three view models,
            // so it can navigate without reading LocalNavController itself.
            MyProfileScreen(
                viewModel = homeViewModel,
                navController = navController,
                doctorViewModel = doctorViewModel,
                authViewModel = authViewModel
            )
        }

        composable<BookConsultationPaymentScreen> {
            BookConsultationPaymentScreen(
                viewModel = homeViewModel,
                sharedViewModel = sharedViewModel,
                navController = navController
            )
        }

        composable<PaymentSdkScreen> {
            PaymentSdkScreen(navController = navController)
        }

        composable<PaymentConfirmationScreen> {
            PaymentConfirmationScreen(
                viewModel = homeViewModel
            )
        }

        composable<ConsultationSuccessScreen> {
            ConsultationSuccessScreen(
                viewModel = sharedViewModel
            )
        }
        composable<PaymentSuccessful> { PaymentSuccessfulScreen() }

        composable<BookConsultationFirstScreen> {
            BookConsultationFirstScreen(
                viewModel = homeViewModel,
                sharedViewModel = sharedViewModel,
                navController = navController
            )
        }

        composable<BookConsultationSecondScreen> {
            // The shared view model goes into the parameter named new, and the home view model
            // goes into viewModel.
            BookConsultationDetailsScreen(new =sharedViewModel, viewModel= homeViewModel, navController = navController)
        }
        // The empty parentheses add no overrides, so this destination uses the host defaults: no
        // enter animation and a fade-slide exit.
        composable<AddAllergies>(
        ) {
            AddAllergiesScreen(
                viewModel = sharedViewModel,
                homeViewModel = homeViewModel,
                navController = navController
            )

        }
        composable<MedicationDetails>(
        ) {

            MedicationDetailsScreen(
                viewModel = sharedViewModel,
                mainViewModel = homeViewModel
            )

        }
        composable<AddMedication>(
        ) {

            AddMedicationScreen(
                viewModel = sharedViewModel,
                homeViewModel = homeViewModel,
                navController=navController
            )

        }



        //MeasurementDialog
        dialog<MeasurementUtils>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->

            val args = backStackEntry.toRoute<MeasurementUtils>()
            // Arguments come from the MeasurementUtils route through toRoute, so every field read
            // here must exist on that route class. Back closes this sheet; a tap outside does not.
            ScreenFitSheet(fontSize = args.fontSize, longText = args.message, shortText = args.inchesMessage, hourText = args.hrMessage, minText = args.minMessage,secText = args.secMessage, viewModel = sharedViewModel)

        }


        composable<MedicalHistory> {

            MedicalHistoryScreen( sharedViewModel,
                homeViewModel)

        }
        composable<AddMedical> {

            AddMedicalHistoryScreen(
                viewModel = sharedViewModel,
                homeViewModel = homeViewModel,
                navController = navController
            )

        }
        composable<DoctorProfileScreen> {

            DoctorProfileScreen(viewModel = doctorViewModel,sharedViewModel = sharedViewModel)

        }

        composable<InsuranceScreen> {

            InsuranceScreen(
                viewModel = homeViewModel
            )

        }

        composable<AddEditHMO> {

            AddEditHmoScreen(
                viewModel = homeViewModel,
                navController = navController
            )

        }
        composable<AddPhilHealth> {
            AddPhilHealthScreen(
                viewModel = homeViewModel,
                navController = navController
            )
        }

        composable<HMODetailsScreen> {
            HMODetailsScreen(
                viewModel = homeViewModel
            )
        }

        composable<PhilHealthCard> {
            PhilHealthCardScreen(
                viewModel = homeViewModel
            )
        }

        composable<AppointmentDetails>(
            deepLinks = listOf(navDeepLink { uriPattern ="cloudmdapp://appointments" })){
            AppointmentDetailsScreen(
                viewModel = homeViewModel
            )
        }

        composable<BillingHistory> {
            BillingHistoryListScreen(viewModel = sharedViewModel)
        }

        composable<BillingHistoryDetails> {
            BillingHistoryDetailsScreen(
                viewModel = sharedViewModel
            )
        }

        composable<VitalSigns> {
            VitalSignsScreen(viewModel = homeViewModel)
        }


        composable<AllergiesScreen> {
            AllergiesScreen(
                viewModel = sharedViewModel,
                homeViewModel = homeViewModel
            )
        }

        //PreviousFilesScreen
        dialog<PreviousFilesScreen>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // usePlatformDefaultWidth is off, so the content is not capped to the platform's
            // default dialog width. Both back and an outside tap dismiss it.
            PreviousFilesScreen(
                viewModel = sharedViewModel,
                homeViewModel = homeViewModel
            )

        }

        //SelectHMOBottomScreen
        dialog<SelectHMOBottomScreen>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // This is full width like the other sheets, and both back and an outside tap dismiss
            // it.
            SelectHmoScreen(
                viewModel = homeViewModel,
                consultationViewModel = sharedViewModel
            )

        }


        //SelectConfirmHmo
        dialog<SelectConfirmHmo>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // This is full width, and both back and an outside tap dismiss it.
            SelectConfirmHmoScreen(
                viewModel = homeViewModel
            )

        }

        composable<UserAccount>{
            UserAccountListScreen(viewModel = authViewModel)
        }

        // This is full width with both dismissals off, and the message comes from the
        // VerifyMobileDialog route.
        dialog<VerifyMobileDialog>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) { backStackEntry ->
            val args = backStackEntry.toRoute<VerifyMobileDialog>()

            // Neither back nor an outside tap closes this dialog, so it stays until something
            // navigates away from it. fillMaxWidth runs before padding, which takes the 44 dp
            // inset from inside the 90% width. In a 400 dp window, for example, the content is 360
            // − 88 = 272 dp wide.
            VerifyMobileDialogContent(
                modifier = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(44.dp),
                message = args.message,
                viewModel = authViewModel
            )
        }

        dialog<SelectImageBottomSheet>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // This uses the host-level context rather than reading LocalContext inside the dialog.
            SelectImageSheet(context = context)

        }
        // This is full width with both dismissals off, and the message comes from the
        // MsgBottomSheet route.
        dialog<MsgBottomSheet>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) { backStackEntry ->
            val args = backStackEntry.toRoute<MsgBottomSheet>()

            // This cannot be dismissed by back or an outside tap. The width works the same way as
            // the mobile verification dialog: 90% of the window, then 44 dp of padding on each
            // side inside that.
            MsgScreen(
                modifierSheet = Modifier
                    .fillMaxWidth(0.9f)
                    .padding(44.dp),
                message = args.message
            )
        }

        // This uses the same forward slide as the other overridden destinations; back navigation
        // stays instant.
        composable<INBOX>(
            enterTransition = {
                fadeIn(animationSpec = tween(300)) +
                        slideInHorizontally(
                            initialOffsetX = { it },
                            animationSpec = tween(300)
                        )
            },
            exitTransition = {
                fadeOut(animationSpec = tween(300)) +
                        slideOutHorizontally(
                            targetOffsetX = { -it },
                            animationSpec = tween(300)
                        )
            },
            popEnterTransition = {
                EnterTransition.None
            },
            popExitTransition = {
                ExitTransition.None
            }
        ) {
            InboxScreen(
                viewModel = homeViewModel
            )
        }

        composable<Chat> {
            ChatScreen(
                viewModel = homeViewModel,
                navController = navController
            )
        }

        composable<WebViewForText> {
            WebViewForText()
        }

        dialog<ZoomableImage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            val args = backStackEntry.toRoute<ZoomableImage>()
            // The imagePath field of the route is passed straight through, and the NavController
            // goes into the parameter named viewModel.
            ZoomableSingleImageViewScreen(
                viewModel = navController,
                imagePath = args.imagePath
            )
        }

        dialog<ProfileZoomableImage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            val args = backStackEntry.toRoute<ProfileZoomableImage>()
            // This follows the same argument handling as ZoomableImage, with imagePath taken from
            // its own route type.
            ProfileZoomableSingleImageViewScreen(
                viewModel = navController,
                imagePath = args.imagePath
            )
        }

        composable<ForgotPassword> {
            ForgotPasswordScreen(
                viewModel = authViewModel
            )
        }

        composable<ForgotUserName> {
            ForgotUserNameScreen(
                viewModel = authViewModel,
                navController = navController
            )
        }

        dialog<OTPForgotPassword>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) {
            // Back and outside taps are both disabled, so the OTP step cannot be skipped by
            // dismissing the dialog.
            OTPForgotPasswordScreen(
                viewModel = authViewModel
            )
        }

        composable<ResetPassword> {
            ResetPasswordScreen(
                viewModel = authViewModel,
                navController = navController
            )
        }

        // Back closes this dialog; a tap outside does not.
        dialog<Download>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            DownloadDialogBox()
        }

        dialog<LoadingMessages>(
            deepLinks = listOf(navDeepLink { uriPattern ="cloudmdapp://loading" })
        ) {
                 // The message is read from the raw arguments bundle under the key "loadingMess"
                 // rather than through toRoute. That key must therefore match the route's property
                 // name exactly. When the key is absent, an empty string is shown.
                 backStackEntry ->
            val loadingMessage = backStackEntry.arguments?.getString("loadingMess") ?: ""
            LoadingScreenOnMessage(
                viewModel = homeViewModel,
                loadingMess = loadingMessage
            )
        }

        // Back closes this dialog; a tap outside does not, so a stray tap cannot drop a message
        // being written.
        dialog<SendMessage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            SendMessageDialogBox(
                viewModel = homeViewModel
            )
        }

        composable<InboxFilter> {
            InboxSearchFilter(
                viewModel = homeViewModel
            )
        }

        // Back and outside taps are both disabled, so this popup stays until something navigates
        // away from it.
        dialog<PaymentSuccessPopup>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) { backStackEntry ->
            PaymentSuccessDialog()
        }
    }
}
