/*
 * Builds the app's single navigation graph: a NavHost on the NavController supplied through
 * LocalNavController, starting at the splash screen, with each type-safe route class mapped to a
 * full-screen composable or a dialog. The four view models passed in are handed to destinations as
 * needed, so destinations that take the same view model work on one shared instance, and several
 * destinations also receive the controller itself. Route arguments are decoded from the back stack
 * entry with toRoute, and two destinations can also be opened from deep links. Forward navigation
 * mostly fades and slides while going back has no animation, and each dialog sets its own width
 * and dismissal rules.
 */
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
import android.view.Gravity
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.dialog
import androidx.navigation.navDeepLink
import androidx.navigation.toRoute
import com.bralerix.patientapp.LoadingMessages as LoadingScreenOnMessage
import com.bralerix.patientapp.appointments.SendMessage as SendMessageDialogBox
import com.bralerix.patientapp.auth.SelectImageBottomSheet as SelectImageSheet
import com.bralerix.patientapp.auth.createaccount.UPPInformation as UPPInformationScreen
import com.bralerix.patientapp.bookConsultation.SelectConfirmHmo as SelectConfirmHmoScreen
import com.bralerix.patientapp.bookConsultation.SelectHMOBottomScreen as SelectHmoScreen
import com.bralerix.patientapp.chat.model.request.Doctor
import com.bralerix.patientapp.chat.model.request.Patient
import com.bralerix.patientapp.chat.ui.InboxFilter as InboxSearchFilter
import com.bralerix.patientapp.profile.UserAccount as UserAccountScreen
import com.bralerix.patientapp.ui.composeElements.bottomSheets.OtpScreenBottomSheet
import com.bralerix.patientapp.viewmodel.AuthViewModel
import com.bralerix.patientapp.viewmodel.DoctorViewModel
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel

/**
 * Only modifier has a default, so the caller must supply all four view models; the same instances
 * are passed to every destination that takes them rather than new ones being created per screen.
 */
@Composable
fun AppNavigation(
    modifier: Modifier = Modifier,
    authViewModel: AuthViewModel,
    homeViewModel: HomeViewModel,
    sharedViewModel: SharedViewModel,
    doctorViewModel: DoctorViewModel
) {


    // The controller comes from a CompositionLocal, so an ancestor must provide it; the same
    // object drives the NavHost and is passed explicitly to the destinations that take a
    // navController argument.
    val navController = LocalNavController.current

    // These host-wide transitions apply to every destination that does not pass its own. Entering
    // has no animation and going back swaps screens instantly, while a screen left by forward
    // navigation fades linearly for 300 ms and slides left. With no offset given,
    // slideOutHorizontally uses its default of half the width, so on a 1080 px wide screen the old
    // page moves from 0 to -540 while fading out.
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

        // This is the graph's start destination; the value returned by SplashScreenRoute with the
        // auth and home view models is invoked with the AnimatedContentScope receiver and this
        // back stack entry.
        composable<SplashScreen> {
            SplashScreenRoute(authViewModel, homeViewModel)(this, it)
        }

        // Content is a shared lambda reference rather than an inline block, so none of this
        // function's parameters reach it; ForceUpdateScreen, HelpCenter, ChangePassword,
        // PaymentSuccessful and WebViewForText are wired the same way.
        composable<AuthChoice>(content = ComposableSingletonsAppNavigationKt.lambda_1)

        composable<ForceUpdateScreen>(content = ComposableSingletonsAppNavigationKt.lambda_2)

        composable<SignIn> {
            SignInDestination(doctorViewModel)(this, it)
        }

        composable<UniqueCode> {
            UniqueCodeDestination(sharedViewModel)(this, it)
        }

        // This override replaces the host defaults for UPPInformation only. Entering slides in by
        // a full width with initialOffsetX = { it }, so a 1080 px page starts at x 1080 and
        // reaches 0 in 300 ms while fading in; leaving forward slides it fully off to -1080
        // instead of the default half width. Going back stays instant. The same block is repeated
        // for several routes below, so changing it here does not affect them.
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
            // toRoute decodes the typed UPPInformation object from the entry's arguments, and its
            // two flags are passed on unchanged to the screen.
            val args = it.toRoute<UPPInformation>()
            UPPInformationScreen(
                authViewModel = authViewModel,
                sharedViewModel = sharedViewModel,
                fromSignup = args.fromSignUp,
                forMember = args.forMember
            )
        }

        // Sign-up uses the same full-width slide-in and slide-out pair as UPPInformation.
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
            // The destination value is built with the auth and shared view models and invoked with
            // (this, it), the AnimatedContentScope receiver and the NavBackStackEntry; most
            // composable routes here use this two-step call.
            SignupScreenRoute(authViewModel, sharedViewModel)(this, it)
        }

        // FilterDoctor keeps the host defaults, so it appears without animation.
        composable<FilterDoctor> {
            FilterDoctorScreenRoute(doctorViewModel)(this, it)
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
            AccountInformationDestination(authViewModel, sharedViewModel)(this, it)
        }

        // Home overrides the animations like the onboarding screens, so arriving at home slides in
        // from the right instead of appearing at once.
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
            HomeScreenDestination(homeViewModel, sharedViewModel, doctorViewModel)(this, it)

        }

        // Notifications keep the host defaults: the page appears without animation and, when left
        // forward, fades and slides half a width.
        composable<NotificationPage>{
            NotificationDestination(homeViewModel)(this, it)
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
            SelectDoctorRoute(sharedViewModel, doctorViewModel)(this, it)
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
            AppointmentsRoute(homeViewModel, sharedViewModel)(this, it)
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
            OrdersRoute(homeViewModel)(this, it)
        }
        composable<AccountCreatedSuccess> {
            AccountCreatedRoute(homeViewModel, sharedViewModel)(this, it)
        }

        composable<CompleteYourAccount> {
            CompleteYourAccountRoute(authViewModel)(this, it)
        }

        composable<VerifyEmailScreen> {
            // Here invoke is called inside with, so the destination object is the receiver and
            // only the back stack entry is passed explicitly; the routes through
            // SelectMembersScreen and the ForgotPassword, ForgotUserName and ResetPassword routes
            // use the same form.
            with(VerifyEmailDestination(authViewModel)) { invoke(it) }
        }

        composable<PersonalInformationScreen> {
            with(PersonalInformationDestination(authViewModel, homeViewModel)) { invoke(it) }
        }

        composable<AddNewMember> {
            with(AddNewMemberDestination(sharedViewModel, authViewModel)) { invoke(it) }
        }

        composable<HelpCenter>(content = ComposableSingletonsAppNavigationKt.lambda_3)

        composable<MemberScreen> {
            with(MyMembersDestination(homeViewModel)) { invoke(it) }
        }

        composable<SelectMembersScreen> {
            with(SelectMembersDestination(sharedViewModel, homeViewModel)) { invoke(it) }
        }

        composable<ChangePassword>(content = ComposableSingletonsAppNavigationKt.lambda_4)

        // Profile adds expandHorizontally to the usual fade and slide. It runs for 3000 ms with
        // linear easing while the other two finish in 300 ms, and since the three run together the
        // whole enter transition lasts 3000 ms.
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
            },
            // The profile screen receives the NavController directly, along with three view
            // models, so it can navigate without reading LocalNavController itself.
            content = appNavigationProfileScreen(homeViewModel, navController, doctorViewModel, authViewModel)
        )

        composable<BookConsultationPaymentScreen> {
            // From here several payment and booking destinations take navController as an argument
            // alongside view models, while others, such as PaymentConfirmationContent, do not.
            BookConsultationPaymentContent(homeViewModel, sharedViewModel, navController)(this, it)
        }

        composable<PaymentSdkScreen> {
            // PaymentSdkContent receives only the controller and no view model.
            PaymentSdkContent(navController)(this, it)
        }

        composable<PaymentConfirmationScreen> {
            PaymentConfirmationContent(homeViewModel)(this, it)
        }

        composable<ConsultationSuccessScreen> {
            ConsultationSuccessContent(sharedViewModel)(this, it)
        }
        composable<PaymentSuccessful>(content = ComposableSingletonsAppNavigationKt.lambda_5)

        composable<BookConsultationFirstScreen> {
            BookConsultationFirstContent(homeViewModel, sharedViewModel, 0, navController)(this, it)
        }

        composable<BookConsultationSecondScreen> {
            // The argument order differs from the first booking screen: shared view model first,
            // then home, whereas BookConsultationFirstContent takes home then shared; keep each
            // call's order when editing either.
            BookConsultationSecondContent(sharedViewModel, homeViewModel, 0, navController)(this, it)
        }
        // The empty parentheses pass no options, so this route, like MedicationDetails and
        // AddMedication, keeps the host default transitions.
        composable<AddAllergies>(
        ) {
            AddAllergiesContent(sharedViewModel, homeViewModel, navController)(this, it)

        }
        composable<MedicationDetails>(
        ) {

            MedicationsDestination(sharedViewModel, homeViewModel)(this, it)

        }
        composable<AddMedication>(
        ) {

            AddMedicationDestination(sharedViewModel, homeViewModel, navController)(this, it)

        }



        //MeasurementDialog
        dialog<MeasurementUtils>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->

            // Back closes this sheet; a tap outside does not.
            DialogGravityContent(sharedViewModel)(backStackEntry)

        }


        composable<MedicalHistory> {

            MedicalHistoryDestination(sharedViewModel, homeViewModel)(this, it)

        }
        composable<AddMedical> {

            AddMedicalHistoryDestination(sharedViewModel, homeViewModel, navController)(this, it)

        }
        composable<DoctorProfileScreen> {

            // DoctorProfileDestination takes the doctor view model first, then the shared one.
            DoctorProfileDestination(doctorViewModel, sharedViewModel)(this, it)

        }

        composable<InsuranceScreen> {

            InsuranceDestination(homeViewModel)(this, it)

        }

        composable<AddEditHMO> {

            // HmoDestination gets the home view model and the controller; the HMO pick and confirm
            // sheets further down read their list from the same homeViewModel state.
            HmoDestination(homeViewModel, navController)(this, it)

        }
        composable<AddPhilHealth> {
            AddPhilHealthDestination(homeViewModel, navController)(this, it)
        }

        composable<HMODetailsScreen> {
            HmoDetailsDestination(homeViewModel)(this, it)
        }

        composable<PhilHealthCard> {
            PhilHealthCardDestination(homeViewModel)(this, it)
        }

        // The deep link is configured by AppointmentDetailsDeepLink's invoke, passed as the
        // builder block of navDeepLink, so an incoming link matching its pattern opens this
        // destination directly; otherwise the route keeps host defaults.
        composable<AppointmentDetails>(
            deepLinks = listOf(navDeepLink(AppointmentDetailsDeepLink::invoke))){
            AppointmentDetailsDestination(homeViewModel)(this, it)
        }

        composable<BillingHistory> {
            BillingHistoryDestination(sharedViewModel)(this, it)
        }

        composable<BillingHistoryDetails> {
            BillingHistoryDetailsDestination(sharedViewModel)(this, it)
        }

        composable<VitalSigns> {
            VitalSignsDestination(homeViewModel)(this, it)
        }


        composable<AllergiesScreen> {
            AllergiesDestination(sharedViewModel, homeViewModel)(this, it)
        }

        //PreviousFilesScreen
        dialog<PreviousFilesScreen>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // Dialog content receives only the back stack entry, with no AnimatedContentScope, so
            // dialog destinations are invoked with a single argument. This sheet spans full width
            // because the platform default width is off, and closes on back or an outside tap.
            PreviousFilesDestination(sharedViewModel, homeViewModel)(it)

        }

        //SelectHMOBottomScreen
        dialog<SelectHMOBottomScreen>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) {

            // collectAsStateWithLifecycle collects getHmoState only while the lifecycle is at
            // least STARTED, and reading .value during composition makes the sheet recompose
            // whenever the list changes.
            SelectHmoScreen(
                hmoList = homeViewModel.getHmoState.collectAsStateWithLifecycle().value,
                sharedViewModel = sharedViewModel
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

            // This confirm sheet reads the same HMO state flow as SelectHMOBottomScreen but is
            // given the home view model instead of the shared one.
            SelectConfirmHmoScreen(
                hmoList = homeViewModel.getHmoState.collectAsStateWithLifecycle().value,
                homeViewModel = homeViewModel
            )

        }

        composable<UserAccount>{
            // The screen is called directly, not through a destination object, so it gets neither
            // the back stack entry nor the animation scope.
            UserAccountScreen(authViewModel)
        }

        // This is full width with both dismissals off, and the mobile number comes from the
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
            // navigates away from it. It sits at the bottom like the other sheets.
            (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
            OtpScreenBottomSheet(authViewModel, args.mobileNumber)
        }

        // Unlike the mobile verification sheet, this one closes on back or an outside tap. Its
        // content casts the current view's parent to DialogWindowProvider, which holds only when
        // the content runs inside a dialog window, and sets the window gravity to BOTTOM during
        // composition, so that call repeats on every recomposition.
        dialog<SelectImageBottomSheet>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->

            (LocalView.current.parent as DialogWindowProvider).window.setGravity(Gravity.BOTTOM)
            // The selected image type is decoded from the route in the same expression that calls
            // the sheet.
            SelectImageSheet(backStackEntry.toRoute<SelectImageBottomSheet>().selectedImageType)

        }
        // This is full width with both dismissals off, and the texts come from the
        // MsgBottomSheet route.
        dialog<MsgBottomSheet>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            ),
            content = ComposableSingletonsAppNavigationKt.lambda_6
        )

        // Inbox uses the full-width slide pair on both entry and forward exit.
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
            AppNavigationInbox87(homeViewModel)(this, it)
        }

        composable<Chat> {
            // Chat keeps the host defaults and, unlike the inbox, also receives the controller.
            AppNavigationChat88(homeViewModel, navController)(this, it)
        }

        composable<WebViewForText>(content = ComposableSingletonsAppNavigationKt.lambda_7)

        // Both zoom dialogs span full width and close on back or an outside tap; each receives the
        // controller and its back stack entry.
        dialog<ZoomableImage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            AppNavigationZoomable89(navController)(backStackEntry)
        }

        dialog<ProfileZoomableImage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = true,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            ProfileZoomableImageContent(navController)(backStackEntry)
        }

        composable<ForgotPassword> {
            with(ForgotPasswordContent(authViewModel)) { invoke(it) }
        }

        composable<ForgotUserName> {
            with(ForgotUserNameContent(authViewModel, navController)) { invoke(it) }
        }

        // Back and outside taps are both ignored, so this OTP dialog leaves the stack only when
        // code navigates away from it.
        dialog<OTPForgotPassword>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            )
        ) {
            OtpForgotPasswordContent(authViewModel)(it)
        }

        composable<ResetPassword> {
            with(ResetPasswordContent(authViewModel, navController)) { invoke(it) }
        }

        // Back closes the download dialog, but a tap outside does not.
        dialog<Download>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            ),
            content = ComposableSingletonsAppNavigationKt.lambda_8
        )

        // No dialogProperties are passed, so the Compose defaults apply: platform default width,
        // and both back and an outside tap dismiss. The pattern maps path segments to the route
        // fields, so a link ending in chat/12/34 yields doctorId 12 and patientId 34.
        dialog<LoadingMessages>(
            deepLinks = listOf(navDeepLink { uriPattern = "cloudmdapp://chat/{doctorId}/{patientId}" })
        ) {
                 // The doctor and patient ids come from the route (or the message notification's
                 // deep link); the dialog finds their conversation and opens it.
                 backStackEntry ->
            val args = backStackEntry.toRoute<LoadingMessages>()
            LoadingScreenOnMessage(
                homeViewModel = homeViewModel,
                doctorId = args.doctorId,
                patientId = args.patientId
            )
        }

        // Back closes this dialog; an outside tap does not.
        dialog<SendMessage>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = true
            )
        ) { backStackEntry ->
            val args = backStackEntry.toRoute<SendMessage>()
            // Doctor is built positionally from seven route fields, so their order must match
            // Doctor's constructor parameters; Patient gets the route's patient ID and name with
            // an empty string in its middle position.
            SendMessageDialogBox(
                doctor = Doctor(args.doctorId, args.doctorName, args.doctorImage, args.doctorSpecialisation, args.doctorEmail, args.doctorMobile, args.doctorSubDomain),
                homeViewModel = homeViewModel,
                patient = Patient(args.patientID, "", args.patientName)
            )
        }

        composable<InboxFilter> {
            // Like UserAccount, the filter screen is called directly with the home view model and
            // gets no route arguments.
            InboxSearchFilter(homeViewModel)
        }

        // Neither back nor an outside tap closes the payment popup, so only navigation removes it
        // from the stack.
        dialog<PaymentSuccessPopup>(
            dialogProperties = DialogProperties(
                usePlatformDefaultWidth = false,
                dismissOnClickOutside = false,
                dismissOnBackPress = false
            ),
            content = ComposableSingletonsAppNavigationKt.lambda_9
        )
    }
}
