/*
 * Shows a bottom sheet where the user can take a photo or pick a gallery image, and both choices
 * go through a crop screen. For two attachment types the sheet also offers a PDF picker and a link
 * to the previous-files screen. Each result is turned into a path with getRealPath and written as
 * "selectedImage" into the savedStateHandle of the back stack entry below the sheet, and then the
 * sheet pops itself. A camera or gallery tap first checks the runtime permission. If it is
 * missing, the tap goes through a RequestPermission launcher, which opens the same crop flow when
 * granted and navigates to MsgBottomSheet when denied.
 */
package com.bralerix.patientapp.auth

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.navigation.NavHostController
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.bralerix.patientapp.AppConstants
import com.bralerix.patientapp.R
import com.bralerix.patientapp.ui.composeElements.CardWithImageAndText
import com.bralerix.patientapp.ui.composeElements.bounceClick
import com.bralerix.patientapp.ui.navigation.LocalNavController
import com.bralerix.patientapp.ui.navigation.MsgBottomSheet
import com.bralerix.patientapp.ui.navigation.PreviousFilesScreen
import com.bralerix.patientapp.ui.theme.borderPurple
import com.bralerix.patientapp.ui.theme.darkPurple
import com.bralerix.patientapp.ui.theme.white
import com.bralerix.patientapp.utils.commonPadding
import com.bralerix.patientapp.utils.getRealPath

/**
 * selectedImageType drives two separate choices. The senior citizen and PWD proof types get their
 * type passed back with the crop result, and "UPLOAD_ALL_ATTACHMENTS" and "UPLOAD_ALL_HMO" show
 * the extra PDF and previous-files row. With null, the sheet shows only camera and gallery and
 * passes back just the path.
 */
@Composable
fun SelectImageBottomSheet(selectedImageType: String? = null) {

    // This is read during composition and captured by the launcher callbacks below, which run
    // later when an activity result arrives.
    val navController = LocalNavController.current
    // The callbacks need the context captured here for getRealPath and for looking up the denial
    // sheet's strings, because stringResource can only be called during composition.
    val context = LocalContext.current


    // Image Crop Launcher
    val cropImageLauncher = rememberLauncherForActivityResult(
        contract = CropImageContract(),
        onResult = { result ->
            if (result.isSuccessful) {
                val uri = result.uriContent
                // When uriContent is null, or getRealPath returns null, the path is stored as null
                // rather than as the text "null".
                val path = uri?.let { it.getRealPath(context) }
                // The result travels back through the savedStateHandle of the screen below this
                // sheet. It has to be written before popBackStack, because after the pop
                // previousBackStackEntry points at a different entry.
                // Only senior citizen and PWD proofs also pass the type back. For any other type,
                // including null, "selectedImageType" is left as it was on that entry. It is
                // written first, as the entry's collector handles the path as soon as it is set.
                if (listOf(AppConstants.Strings.SENIOR_CITIZEN_PROOF, AppConstants.Strings.PWD_PROOF).contains(selectedImageType)) {
                    navController.previousBackStackEntry?.savedStateHandle?.set("selectedImageType", selectedImageType)
                }
                navController.previousBackStackEntry?.savedStateHandle?.set("selectedImage", path)
                navController.popBackStack()
            }
        }
    )


    // File Picker Launcher
    val filePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
        onResult = { uri: Uri? ->
            uri?.let {
                // A picked PDF skips the crop step and never writes "selectedImageType". When the
                // picker is cancelled the uri is null, nothing is written and the sheet stays
                // open.
                val path = it.getRealPath(context)
                navController.previousBackStackEntry?.savedStateHandle?.set("selectedImage", path)
                navController.popBackStack()
            }
        }
    )

    // This launcher is used only when the camera permission is not already granted (see the tap
    // handler below). On denial it navigates to the message sheet without popping this one, so
    // nothing is written back.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                // Once permission is granted, the flow continues into the same crop launcher as a
                // direct tap, so its result ends in the crop callback above.
                launchCamera(cropImageLauncher)
            } else {
                navController.navigate(MsgBottomSheet(
                    title = context.getString(R.string.permissions_not_available),
                    description = context.getString(R.string.please_provide_required_permissions_to_proceed),
                    image = R.drawable.ic_are_u_sure,
                    buttonText =context.getString(R.string.open_app_settings),
                    showSecondButton = true
                ))
            }
        }
    )
    // One launcher serves both API levels, because the permission string is passed in at launch
    // time by the gallery tap handler. Denial is handled the same way as for the camera.
    val galleryPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { isGranted ->
            if (isGranted) {
                launchGallery(cropImageLauncher)
            } else {
                navController.navigate(MsgBottomSheet(
                    title = context.getString(R.string.permissions_not_available),
                    description = context.getString(R.string.please_provide_required_permissions_to_proceed),
                    image = R.drawable.ic_are_u_sure,
                    buttonText =context.getString(R.string.open_app_settings),
                    showSecondButton = true
                ))
            }
        }
    )




    // Only topStart and topEnd are given, so the bottom corners stay square and the card meets the
    // screen edge.
    val modalBottomSheetShape=RoundedCornerShape(40.dp,40.dp)
    Box(modifier = Modifier
        .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ){
        // The card is pinned to the bottom centre of the full-width box, so the sheet's content
        // rests at the lower edge.
        Card(modifier = Modifier
            .fillMaxWidth()
            .align(Alignment.BottomCenter),
            shape = modalBottomSheetShape,
            backgroundColor = white,

        ) {
            Column(modifier = Modifier
                .padding(commonPadding())
                .fillMaxWidth()
                ,
                verticalArrangement = Arrangement.spacedBy(commonPadding()),
                horizontalAlignment = Alignment.CenterHorizontally) {
                val configuration = LocalConfiguration.current
                // This is the drag handle. Its width is a tenth of the screen width, so a
                // 360dp-wide screen gives a handle 36dp wide and 4dp thick.
                TabRowDefaults.Divider(modifier = Modifier
                    .width(configuration.screenWidthDp.dp * 0.1f)
                    .clip(shape = CircleShape),
                    thickness = 4.dp, color = borderPurple)
                Text(modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(id = R.string.upload_image),
                    color = darkPurple,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.h1.copy(
                        fontSize = 24.sp
                    )
                )
                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = commonPadding()),
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // Both cards use weight 0.5f, so they split the row width equally after the
                    // 16dp gap.
                    CardWithImageAndText( img = R.drawable.ic_camera,
                        title = R.string.take_Photo,
                        modifier = Modifier
                            .weight(0.5f)
                            .bounceClick {
                                // This performs the same check as isPermissionGranted. When the
                                // permission is already held, the camera opens with no prompt.
                                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    launchCamera(cropImageLauncher)
                                } else {
                                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                                }
                            })
                    CardWithImageAndText( img = R.drawable.ic_gallary,
                        title = R.string.browse_Gallery,
                        modifier = Modifier
                            .weight(0.5f)
                            .bounceClick {
                                // From API 33 (TIRAMISU) on, image access needs READ_MEDIA_IMAGES;
                                // older versions ask for READ_EXTERNAL_STORAGE instead.
                                val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    Manifest.permission.READ_MEDIA_IMAGES // Android 13+
                                } else {
                                    Manifest.permission.READ_EXTERNAL_STORAGE // Android 12 and below
                                }
                                if (context.isPermissionGranted(permission)) {
                                    launchGallery(cropImageLauncher)
                                } else {
                                    galleryPermissionLauncher.launch(permission)
                                }
                            })
                }
                // These two types are matched as literal strings, not through AppConstants. Any
                // other value, including null, hides this row.
                if (listOf("UPLOAD_ALL_ATTACHMENTS","UPLOAD_ALL_HMO").contains(selectedImageType)) {
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = commonPadding()),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        CardWithImageAndText( img = R.drawable.ic_file,
                            title = R.string.upload_file,
                            modifier = Modifier
                                .weight(0.5f)
                                .bounceClick {
                                    // The MIME type limits GetContent to PDF documents, and the
                                    // result goes to the file picker callback above.
                                    filePickerLauncher.launch("application/pdf")
                                })
                        CardWithImageAndText( img = R.drawable.ic_prev_file,
                            title = R.string.previous_files,
                            modifier = Modifier
                                .weight(0.5f).bounceClick {
                                    // This navigates without popping the sheet, so the sheet stays
                                    // on the back stack beneath the previous-files screen.
                                    navController.navigate(PreviousFilesScreen)
                                })
                    }
                }
            }

        }
    }
}

/**
 * Utility function to check if a permission is granted.
 */
private fun Context.isPermissionGranted(permission: String): Boolean {
    // Any result other than PERMISSION_GRANTED gives false, which sends the caller to the
    // permission request.
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}


/**
 * Launches the camera using CropImageOptions.
 */
fun launchCamera(cropImageLauncher: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>) {
    // Set options for cropping the captured image
    val options = CropImageOptions(
        imageSourceIncludeGallery = false, // Only allow camera
        imageSourceIncludeCamera = true,  // Allow camera
        scaleType = CropImageView.ScaleType.FIT_CENTER,
        cropShape = CropImageView.CropShape.RECTANGLE,
        guidelines = CropImageView.Guidelines.ON_TOUCH,
        fixAspectRatio = false,
        borderCornerColor = android.graphics.Color.WHITE,
        guidelinesThickness = 1f,
        outputCompressFormat = android.graphics.Bitmap.CompressFormat.JPEG,
        outputCompressQuality = 90,
        outputRequestWidth = 250,
        outputRequestHeight = 250
    )
    // Because the uri is null, the crop library gets the image itself from the sources enabled in
    // the options, which here is the camera alone.
    cropImageLauncher.launch(
        CropImageContractOptions(
            uri = null, // No URI for camera capture
            cropImageOptions = options
        )
    )
}

/**
 * The crop options match launchCamera except for which source is enabled. Output is JPEG at
 * quality 90, with a requested size of 250 by 250 and a free aspect ratio.
 */
fun launchGallery(cropImageLauncher: ManagedActivityResultLauncher<CropImageContractOptions, CropImageView.CropResult>) {
    // Set options for picking from gallery
    val options = CropImageOptions(
        imageSourceIncludeGallery = true, // Only allow gallery
        imageSourceIncludeCamera = false, // Disable camera
        scaleType = CropImageView.ScaleType.FIT_CENTER,
        cropShape = CropImageView.CropShape.RECTANGLE,
        guidelines = CropImageView.Guidelines.ON_TOUCH,
        fixAspectRatio = false,
        borderCornerColor = android.graphics.Color.WHITE,
        guidelinesThickness = 1f,
        outputCompressFormat = android.graphics.Bitmap.CompressFormat.JPEG,
        outputCompressQuality = 90,
        outputRequestWidth = 250,
        outputRequestHeight = 250
    )
   // The result goes back to the launcher passed in, so camera and gallery both end in the same
   // callback that writes "selectedImage" and pops the sheet.
   cropImageLauncher. launch(

        CropImageContractOptions(
            uri = null, // No URI for gallery
            cropImageOptions = options
        )
    )
}
