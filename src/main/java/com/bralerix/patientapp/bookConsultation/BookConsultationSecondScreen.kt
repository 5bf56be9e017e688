/*
 * Second step of booking a consultation, also reused to edit an existing one, where the patient
 * describes the problem and reviews allergies, medications, medical history and attachments. The
 * screen seeds its text fields from the shared appointment request and loads the three history
 * lists through HomeViewModel. Each ViewModel UI-state flow is collected here and handled by its
 * own LaunchedEffect, which updates loading flags, shows errors in the snackbar, trims lists after
 * deletes or navigates onward. On each recomposition the current field text and lists are rebuilt
 * into a booking request and an update request. Which button appears depends on edit mode and the
 * doctor's onlineStatus, and each button validates before it sends or navigates.
 */
package com.bralerix.patientapp.bookConsultation

import androidx.annotation.StringRes
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.bralerix.patientapp.R
import com.bralerix.patientapp.RegExp
import com.bralerix.patientapp.model.Allergy
import com.bralerix.patientapp.model.AllergyRequest
import com.bralerix.patientapp.model.BookPhysicianRequest
import com.bralerix.patientapp.model.MedicalHistory
import com.bralerix.patientapp.model.MedicalHistoryRequest
import com.bralerix.patientapp.model.MedicationRecord
import com.bralerix.patientapp.model.MedicationRequest
import com.bralerix.patientapp.model.UpdateBookingRequest
import com.bralerix.patientapp.state.UIState
import com.bralerix.patientapp.state.UIState.Idle
import com.bralerix.patientapp.state.UIState.Loading
import com.bralerix.patientapp.ui.components.LocalSnackBarHostState
import com.bralerix.patientapp.ui.composeElements.ToolbarWithProgressbar
import com.bralerix.patientapp.ui.composeElements.buttons.RoundedButtonWithProgress
import com.bralerix.patientapp.ui.composeElements.commonUtils.BoxTextFieldWithTile
import com.bralerix.patientapp.ui.navigation.BookConsultationPaymentScreen
import com.bralerix.patientapp.ui.navigation.ConsultationSuccessScreen
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.theme.AliceBlue
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.lightPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.minorPadding
import com.bralerix.patientapp.utils.showToast
import com.bralerix.patientapp.viewmodel.HomeViewModel
import com.bralerix.patientapp.viewmodel.SharedViewModel
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import com.google.accompanist.placeholder.shimmer
import kotlinx.coroutines.launch

@Composable
fun BookConsultationSecondScreen(
    sharedViewModel: SharedViewModel,
    homeViewModel: HomeViewModel,
    fromEditAppointment: Boolean
) {
    val navController = LocalNavController.current
    // Because this is a delegate over the remembered appointmentReqItem state, each read of book
    // gets that state's current value rather than a copy taken at first composition.
    val book by remember {
        sharedViewModel.appointmentReqItem
    }

    // The four text fields are seeded once from book. Null book or null fields give empty text.
    // Because they sit in remember, later changes to book do not overwrite what the user has
    // typed.
    val problemDescription = remember {
        mutableStateOf(
            TextFieldValue(
                text = book?.cc ?: ""
            )
        )
    }

    val startedOn = remember {
        mutableStateOf(
            TextFieldValue(
                text = book?.started ?: ""
            )
        )
    }

    val medication = remember {
        mutableStateOf(
            TextFieldValue(
            text = book?.medication ?: ""
            )
        )
    }

    val additionalMessage = remember {
        mutableStateOf(
            TextFieldValue(
                text = book?.message ?: ""
            )
        )
    }

    // This is copied into a snapshot state list so that removing an item after a delete recomposes
    // the attachment rows. It stays null when book or its editableAttachments is null, and then no
    // editable rows are shown.
    val editableAttachment = remember {book?.editableAttachments?.toMutableStateList() }
    // Unlike editableAttachment this is not remembered, so it is read again from book on every
    // recomposition. It falls back to an empty list, which shows no rows and sends no attachments
    // in the update.
    val deletableAttachment = book?.attachments ?: emptyList()

    // Each flow is collected with Idle as its initial value, so the effects below start in their
    // Idle branch until the ViewModel emits.
    val getConsultationDataState = homeViewModel.getConsultationDataUIState.collectAsStateWithLifecycle(Idle)
    val bookAppointmentUIState = homeViewModel.bookAppointmentUIState.collectAsStateWithLifecycle(Idle)
    val updateAppointmentUIState = homeViewModel.updateAppointmentUIState.collectAsStateWithLifecycle(Idle)
    val deleteAllergiesUIState = homeViewModel.deleteAllergiesUIState.collectAsStateWithLifecycle(Idle)
    val deleteAttachmentsUIState = homeViewModel.deleteAttachmentsUiState.collectAsStateWithLifecycle(Idle)
    // This is collected without an initial value, so the flow supplies its own current value. It
    // is handed to the editable attachment rows, not handled by an effect here.
    val deletingAttachmentsUIState = homeViewModel.deletingAttachState.collectAsStateWithLifecycle()
    val deleteMedicationUIState = homeViewModel.deleteMedicationUIState.collectAsStateWithLifecycle(Idle)
    val deleteMhUIState = homeViewModel.deleteMHUIState.collectAsStateWithLifecycle(Idle)

    // This is true while consultation history loads, and it swaps each of the three lists for
    // shimmer placeholders.
    val isLoadingFiles = remember {
        mutableStateOf(false)
    }

    // This drives the progress indicator on the Submit button and follows bookAppointmentUIState.
    val isLoading = remember {
        mutableStateOf(false)
    }
    // Set when this screen books, so only the result of its own request leads onward.
    val isSubmitted = rememberSaveable {
        mutableStateOf(false)
    }

    // This drives the progress indicator on the Update button and follows
    // updateAppointmentUIState.
    val isUpdating = remember {
        mutableStateOf(false)
    }

    // These lists are filled from the loaded consultation history and shrink locally when a delete
    // succeeds. The request mappings near the buttons read them.
    val allergiesList = remember {
        mutableStateListOf<Allergy>()
    }
    val medicationList = remember {
        mutableStateListOf<MedicationRecord>()
    }
    val medicalHistoryList = remember {
        mutableStateListOf<MedicalHistory>()
    }

    val snackBarHostState = LocalSnackBarHostState.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current


    // Keyed on Unit, so it runs once when the screen enters composition, not on every
    // recomposition. It requests history for the member id and member flag in book, both null if
    // book is null.
    LaunchedEffect(Unit) {
        homeViewModel.loadConsultationHistory(book?.memberId,book?.isMember)
    }


    // Keyed on the state value, so the effect restarts for each new emission. On Success a list is
    // replaced only when its part of the data is non-null. For example, allergy null and
    // medication [m1] leaves allergiesList as it was and makes medicationList [m1].
    LaunchedEffect(getConsultationDataState.value) {
        when(getConsultationDataState.value){
            is UIState.Error -> {
                isLoadingFiles.value = false
                snackBarHostState.showSnackbar((getConsultationDataState.value as UIState.Error).message)
            }
            Idle -> {
                isLoadingFiles.value  = false
            }
            Loading -> {
                isLoadingFiles.value = true
            }
            is UIState.Success -> {
                isLoadingFiles.value = false
                val data = (getConsultationDataState.value as UIState.Success).data
                val ds = data.allergy
                val medication = data.medication
                val mh = data.medicalHistory
                if (ds != null){
                    allergiesList.clear()
                    allergiesList.addAll(ds)
                }
                if (medication != null){
                    medicationList.clear()
                    medicationList.addAll(medication)
                }
                if (mh != null){
                    medicalHistoryList.clear()
                    medicalHistoryList.addAll(mh)
                }

            }
        }
    }


    // On Success the flag is reset before navigating, so a later restart of this effect on the
    // same Success value does not navigate a second time.
    LaunchedEffect(bookAppointmentUIState.value) {
        when(bookAppointmentUIState.value){
            is UIState.Error -> {
                isLoading.value = false
                snackBarHostState.showSnackbar((bookAppointmentUIState.value as UIState.Error).message)
            }
            Idle -> {
                isLoading.value  = false

            }
            Loading -> {
                isLoading.value = true

            }
            is UIState.Success -> {
                isLoading.value = false
                // A booking this screen sent leaves it for the success screen.
                if (isSubmitted.value) {
                    isSubmitted.value = false
                    navController.navigate(ConsultationSuccessScreen)
                }

            }
        }
    }

    // Unlike booking, no flag guards this branch: any Success emission shows the toast and pops
    // back to the previous screen.
    LaunchedEffect(updateAppointmentUIState.value) {
        when(updateAppointmentUIState.value){
            is UIState.Error -> {
                isUpdating.value = false
                snackBarHostState.showSnackbar((updateAppointmentUIState.value as UIState.Error).message)
            }
            Idle -> {
                isUpdating.value  = false

            }
            Loading -> {
                isUpdating.value = true

            }
            is UIState.Success -> {
                isUpdating.value = false
                showToast(context, context.getString(R.string.appointment_updated_successfully))
                navController.navigateUp()

            }
        }
    }

    // In the four delete effects below, Success carries the id of the removed record, and every
    // local item with that id is dropped so the list updates without reloading. Idle and Loading
    // do nothing. Errors only show a message and leave the list unchanged.
    LaunchedEffect(deleteAllergiesUIState.value) {
        when(deleteAllergiesUIState.value){
            is UIState.Error -> {
                snackBarHostState.showSnackbar((deleteAllergiesUIState.value as UIState.Error).message)
            }
            Idle -> {

            }
            Loading -> {

            }
            is UIState.Success -> {
                allergiesList.removeIf { it.id == (deleteAllergiesUIState.value as UIState.Success).data }
            }
        }
    }


    LaunchedEffect(deleteAttachmentsUIState.value) {
        when(deleteAttachmentsUIState.value){
            is UIState.Error -> {
                snackBarHostState.showSnackbar((deleteAttachmentsUIState.value as UIState.Error).message)
            }
            Idle -> {

            }
            Loading -> {

            }
            is UIState.Success -> {
                // If the attachment list was never created because book had none, a delete success
                // has nothing to remove.
                if (editableAttachment != null) {
                    editableAttachment.removeIf { it.id == (deleteAttachmentsUIState.value as UIState.Success).data }
                }
            }
        }
    }

    LaunchedEffect(deleteMedicationUIState.value) {
        when(deleteMedicationUIState.value){
            is UIState.Error -> {
                snackBarHostState.showSnackbar((deleteMedicationUIState.value as UIState.Error).message)
            }
            Idle -> {

            }
            Loading -> {

            }
            is UIState.Success -> {
                medicationList.removeIf { it.id == (deleteMedicationUIState.value as UIState.Success).data }
            }
        }
    }


    LaunchedEffect(deleteMhUIState.value) {
        when(deleteMhUIState.value){
            is UIState.Error -> {
                snackBarHostState.showSnackbar((deleteMhUIState.value as UIState.Error).message)
            }
            Idle -> {

            }
            Loading -> {

            }
            is UIState.Success -> {
                medicalHistoryList.removeIf { it.id == (deleteMhUIState.value as UIState.Success).data }
            }
        }
    }




    // The column stacks the toolbar, the heading, a scrolling body that takes all the spare
    // height, and the action button pinned at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(white)
            .padding(bottom = minorPadding()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Editing hides the close button, which would otherwise offer to abort the booking, and
        // swaps the title.
        BookingToolbar(
            progress = 0.65f,
            showCancelButton = !fromEditAppointment,
            titleText = if (fromEditAppointment) R.string.edit_consultation else R.string.book_consultation
        )

        Text(
            text = stringResource(R.string.medical_Profile),
            modifier = Modifier
                .fillMaxWidth()
                .background(AliceBlue)
                .padding(
                    top = commonPadding(),
                    start = commonPadding(),
                    end = commonPadding(),
                    bottom = minorPadding()
                ),
            color = darkPurple,
            style = MaterialTheme.typography.h1.copy(fontSize = 22.sp)
        )


        // weight(1f) lets the list fill the space between the heading and the bottom button, so
        // the button stays visible while the list scrolls.
        LazyColumn(
            modifier = Modifier
                .padding(vertical = minorPadding())
                .weight(1f)
                .background(white),
            verticalArrangement = Arrangement.spacedBy(minorPadding()),
        ) {
            //allergies
            item {
                // The first item holds the four text fields and the allergies heading. The field
                // states are shared with the other section headers so they all see the same text.
                ProblemFields(
                    problemDetail = problemDescription,
                    startedOn = startedOn,
                    medication = medication,
                    message = additionalMessage,
                    sharedViewModel = sharedViewModel,
                    navController = navController
                )
            }

            // While history loads, two placeholder cards stand in for the list. The same pattern
            // repeats for medications and medical history below.
            if (isLoadingFiles.value) {
                items(2){
                    LoadingData()
                }
            } else {
                // Each content builder returns a lambda that is invoked with this LazyItemScope
                // and the row index, so each row is looked up by index in the shared list.
                items(allergiesList.size) {
                    AllergyItemContent(
                        allergiesList,
                        sharedViewModel,
                        navController,
                        sharedViewModel.appointmentReqItem,
                        homeViewModel
                    )(this, it)
                }
            }

            //medication
            item {
                MedicationsItemContent(
                    describeProblems = problemDescription,
                    whenDidItStart = startedOn,
                    medication = medication,
                    otherInfo = additionalMessage,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    appointmentRequestDelegate = sharedViewModel.appointmentReqItem
                )(this)
            }


            if (isLoadingFiles.value) {
                items(2){
                    LoadingData()
                }
            } else {
                items(medicationList.size) {
                    BookConsultationSecondScreenItemContent(
                        medicationList,
                        sharedViewModel,
                        navController,
                        sharedViewModel.appointmentReqItem,
                        homeViewModel
                    )(this, it)
                }
            }
            //mh
            item {
                MedicalHistoryItem(
                    describeProblems = problemDescription,
                    whenDidItStart = startedOn,
                    medication = medication,
                    otherInfo = additionalMessage,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    appointmentRequest = sharedViewModel.appointmentReqItem
                )
            }

            if (isLoadingFiles.value) {
                items(2){
                    LoadingData()
                }
            } else {
                items(medicalHistoryList.size) {
                    MedicalHistoryItemContent(
                        medicalHistoryList,
                        sharedViewModel,
                        navController,
                        sharedViewModel.appointmentReqItem,
                        homeViewModel
                    )(this, it)
                }
            }

            //images
            item(content = ComposableSingletonsBookConsultationSecondScreen.lambda4)

            // Attachments from book are listed in both modes. Editable attachments are added only
            // when editing and the list is non-empty.
            items(deletableAttachment.size) {
                BookConsultationItemContent(
                    deletableAttachment,
                    navController,
                    sharedViewModel
                )(this, it)
            }
            if (fromEditAppointment) {
                if (!editableAttachment.isNullOrEmpty()) {
                    items(editableAttachment.size) {
                        AttachmentItemContent(
                            editableAttachment,
                            navController,
                            deletingAttachmentsUIState,
                            homeViewModel
                        )(this, it)
                    }
                }
            }

            //additional message

            item {
                // This is the last item in the scrolling list, placed after all attachment rows.
                UploadFileItem(navController)(this)
            }

        }

        //buttons
        val a1 = listOf("1", "-1").contains(sharedViewModel.doctorsItem?.onlineStatus)
        // The two status sets do not overlap, so at most one of the Continue and Submit buttons
        // appears when not editing. A null doctorsItem, or a status in neither set such as "3",
        // shows neither button.
        val a2 = listOf("0", "2").contains(sharedViewModel.doctorsItem?.onlineStatus)


        // The three mappings below rebuild the request lists from the current screen lists on
        // every recomposition. They copy only the listed fields, so local ids and other record
        // fields are not sent.
        val mapping = allergiesList.map {
            AllergyRequest(
                agent = it.agent,
                severity = it.severity,
                remarks = it.remarks
            )
        }
        val mappingMedicationReq = medicationList.map {
            MedicationRequest(
                started = it.started,
                medication = it.medication,
                remarks = it.remarks,
                status = it.status
            )
        }
        val mappingMHreq = medicalHistoryList.map {
            MedicalHistoryRequest(
                medical = it.medical,
                date = it.date,
                remarks = it.remarks
            )
        }


        // The booking request is null whenever book is null. Otherwise it is book with the current
        // field text and mapped lists laid over it, and every other field is kept from book.
        val appointment = book?.copy(
            medication = medication.value.text,
            message = additionalMessage.value.text,
            cc = problemDescription.value.text,
            started = startedOn.value.text,
            allergies = mapping,
            medications = mappingMedicationReq,
            medicalHxList = mappingMHreq
        )

        // The update request is built every time, even when not editing. Vitals, ids, schedule and
        // payment data are passed through from book, and attachments are the non-editable list.
        val appUpdate = UpdateBookingRequest(
            cc= problemDescription.value.text,
            medication= medication.value.text,
            started= startedOn.value.text,
            weight= book?.weight,
            height= book?.height,
            temperature= book?.temperature,
            message= additionalMessage.value.text,
            allergies= mapping,
            medications= mappingMedicationReq,
            medicalHxList= mappingMHreq,
            appPhysicianID= book?.appPhysicianID,
            requestId= book?.requestId,
            clinicScheduleDate= book?.bookingDate,
            paymentSettlementInput=  book?.paymentSettlementInput,
            appointmentType = book?.appointmentType,
            attachments = deletableAttachment
        )

        // Edit mode shows only the Update button. Its result returns through
        // updateAppointmentUIState, whose effect clears the spinner and leaves the screen.
        if (fromEditAppointment){
            RoundedButtonWithProgress(
                modifier = Modifier.fillMaxWidth().padding(horizontal = commonPadding(), vertical = 0.dp),
                text = stringResource(R.string.update_appointment),
                backgroundColor = lightPurple,
                isLoading = isUpdating.value,
                progressModifier = Modifier.padding(minorPadding()),
                onClick = {
                    val (allValid, errorMessage) = context.updatedValidation(appUpdate)
                    if (allValid) {
                       // The request is sent only after both required fields pass, and the effect
                       // above handles the response.
                       homeViewModel.updateBooking(appUpdate)

                    }else{
                        scope.launch { snackBarHostState.showSnackbar(errorMessage) }
                    }
                }
            )
        }else {
            // On this path nothing is sent to the server from here. The request is stored in
            // sharedViewModel for the payment step, and navigation happens at once, so no loading
            // state is shown.
            if (a1) {
                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding(), vertical = 0.dp),
                    text = stringResource(R.string.continue_),
                    backgroundColor = lightPurple,
                    progressModifier = Modifier.padding(minorPadding()),
                    onClick = {
                        val (allValid, errorMessage) = context.checkDataValidation(appointment)
                        if (allValid) {
                            sharedViewModel.bookAppointment(appointment)

                            navController.navigate(BookConsultationPaymentScreen)
                        } else {
                            scope.launch { snackBarHostState.showSnackbar(errorMessage) }
                        }
                    }
                )
            }

            // On this path the booking is sent directly, and the bookAppointmentUIState effect
            // moves to the success screen once it succeeds.
            if (a2) {


                RoundedButtonWithProgress(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = commonPadding(), vertical = 0.dp),
                    text = stringResource(R.string.submit),
                    backgroundColor = lightPurple,
                    isLoading = isLoading.value,
                    progressModifier = Modifier.padding(minorPadding()),
                    onClick = {

                        val (allValid, errorMessage) = context.checkDataValidation(appointment)
                        if (allValid) {
                            // Validation passes a null request, so this check is what stops a tap
                            // with no book from doing anything.
                            if (appointment != null) {
                                isSubmitted.value = true
                                homeViewModel.bookAppointment(appointment)
                            }
                        } else {
                            scope.launch { snackBarHostState.showSnackbar(errorMessage) }
                        }
                    }
                )
            }

        }


    }
}

/**
 * The pair is (true, "All Valid") when the request is null or both required fields pass. Only the
 * first failure is reported, and cc is checked before started. For example, empty cc and empty
 * started give the problem-description message.
 */
private fun Context.checkDataValidation(
    appointment: BookPhysicianRequest?
): Pair<Boolean, String> {

    var allValid = true
    var errorMsg = "All Valid"
    if (appointment != null) {
        if (RegExp.chkEmpty(appointment.cc)) {
            allValid = false
            errorMsg = getString(R.string.problem_description_required)
        } else if (RegExp.chkEmpty(appointment.started)) {
            allValid = false
            errorMsg = getString(R.string.when_did_it_start_required)
        }
    }



    return Pair(allValid, errorMsg)
}

/**
 * This mirrors checkDataValidation for the update request, with the same null handling, the same
 * check order and a single reported error.
 */
private fun Context.updatedValidation(
    appointment: UpdateBookingRequest?
): Pair<Boolean, String> {

    var allValid = true
    var errorMsg = "All Valid"
    if (appointment != null) {
        if (RegExp.chkEmpty(appointment.cc)) {
            allValid = false
            errorMsg = getString(R.string.problem_description_required)
        } else if (RegExp.chkEmpty(appointment.started)) {
            allValid = false
            errorMsg = getString(R.string.when_did_it_start_required)
        }
    }



    return Pair(allValid, errorMsg)
}



/**
 * This is a shimmer placeholder card shown while history loads. The four lines of filler text only
 * give the card its height, because the placeholder modifier draws over them.
 */
@Composable
fun LoadingData(){
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding(), vertical = minorPadding())
            .background(white, RoundedCornerShape(16.dp)),
        elevation = 2.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(commonPadding())
                .placeholder(
                    visible = true,
                    color = Color.White,
                    highlight = PlaceholderHighlight.shimmer(Color.LightGray)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.loreum_ipsum),
            )
            Text(
                text = stringResource(R.string.loreum_ipsum),
            )
            Text(
                text = stringResource(R.string.loreum_ipsum),
            )
            Text(
                text = stringResource(R.string.loreum_ipsum),
            )
        }
    }
}

/**
 * The problem the patient describes (required: what it is and when it started), the medication
 * taken and other information for the doctor, then the allergies heading with its Add button.
 */
@Composable
private fun ProblemFields(
    problemDetail: MutableState<TextFieldValue>,
    startedOn: MutableState<TextFieldValue>,
    medication: MutableState<TextFieldValue>,
    message: MutableState<TextFieldValue>,
    sharedViewModel: SharedViewModel,
    navController: NavHostController
) {
    // The fields are spaced evenly, and the last row holds the allergies heading and its Add
    // button.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = commonPadding()),
        verticalArrangement = Arrangement.spacedBy(minorPadding())
    ) {
        // Both required fields are flagged with isRequired. The free-text fields are capped at 500
        // characters and four visible lines, while the start field uses the component's defaults.
        BoxTextFieldWithTile(
            title = stringResource(R.string.describe_Problems),
            isRequired = true,
            state = problemDetail,
            maxLength = 500,
            maxLines = 4
        )
        BoxTextFieldWithTile(
            title = stringResource(R.string.when_Did_It_Start),
            isRequired = true,
            state = startedOn
        )
        BoxTextFieldWithTile(
            title = stringResource(R.string.what_Medication_are_you_currently_taking_if_any),
            state = medication,
            maxLength = 500,
            maxLines = 4
        )
        BoxTextFieldWithTile(
            title = stringResource(R.string.what_other_information_do_you),
            state = message,
            maxLength = 500,
            maxLines = 4
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = commonPadding()),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.allergies),
                style = MaterialTheme.typography.h1.copy(color = darkPurple, fontSize = 16.sp)
            )
            // The Add action receives the same four field states and the shared request item as
            // the other section headers, so it can read the text typed so far.
            RoundedButtonWithProgress(
                text = stringResource(R.string.add),
                backgroundColor = lightPurple,
                modifier = Modifier.padding(4.dp),
                onClick = BookAndAddAllergiesAction(
                    describeProblems = problemDetail,
                    whenDidItStart = startedOn,
                    medication = medication,
                    otherInfo = message,
                    sharedViewModel = sharedViewModel,
                    navController = navController,
                    appointmentRequestDelegate = sharedViewModel.appointmentReqItem
                )
            )
        }
    }
}

/**
 * The booking steps' toolbar: back, the step's progress, and close, which asks with [abortTitle]
 * before the booking is abandoned.
 */
@Composable
internal fun BookingToolbar(
    progress: Float,
    showCancelButton: Boolean = true,
    @StringRes titleText: Int = R.string.book_consultation,
    @StringRes abortTitle: Int = R.string.abort_booking
) {
    // The navigation controller comes from the composition local rather than a parameter, so every
    // booking step shares the same back and cancel behaviour.
    val navController = LocalNavController.current
    val context = LocalContext.current
    // Back simply pops the current step. Close opens a confirmation bottom sheet instead of
    // leaving, so the booking is abandoned only after the user confirms there.
    ToolbarWithProgressbar(
        modifier = Modifier
            .fillMaxWidth()
            .background(AliceBlue)
            .padding(horizontal = minorPadding()),
        progress = progress,
        onBackButtonClick = {
            navController.navigateUp()
        },
        onCancelButtonClick = {
            navController.navigate(
                MsgBottomSheet(
                    context.getString(abortTitle),
                    context.getString(R.string.any_unsaved_changes_will_be_lost),
                    R.drawable.ic_are_u_sure,
                    context.getString(R.string.yes_abort),
                    true
                )
            )
        },
        showCancelButton = showCancelButton,
        titleText = titleText
    )
}
