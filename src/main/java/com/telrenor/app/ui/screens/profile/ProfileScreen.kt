/*
 * Runs the edit-profile screen from shared Compose state that the helper functions read and write.
 * Each field starts from the user stored in the session, and loadProfile then overwrites the
 * fields once with the server's copy. Saving runs from the top-bar action or from the bottom
 * button, and both pass the same states into the save path. A picked photo goes through the crop
 * dialog and then CroppedAvatarUpload, while Remove Photo sends its own profile update. The avatar
 * shows a local file URI first and falls back to the server URL from the session flow.
 */
package com.telrenor.app.ui.screens.profile

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.ui.components.AvatarView
import com.telrenor.app.ui.components.ImageCropDialog
import java.io.File
import kotlinx.coroutines.launch

/**
 * Edit my profile: the fields are prefilled from the session and refreshed from the server, the
 * photo is picked, cropped and uploaded as the avatar, or removed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(sessionManager: SessionManager, apiClient: ApiClient, onBackClick: () -> Unit) {
    // The context reaches the helpers for messages and for the file location of the local avatar
    // copy.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // This stays subscribed to the session user, so the avatar and the Remove button follow
    // server-side changes while the screen is open.
    val userState = sessionManager.currentUserFlow.collectAsState()
    // This snapshot is remembered once and used only for the field defaults. Later session updates
    // do not reset text the user has typed.
    val initialUser = remember { sessionManager.getCurrentUser() }

    // A missing user or a null field starts as an empty text field rather than a null value.
    val displayName = remember { mutableStateOf(initialUser?.displayName ?: "") }
    val bio = remember { mutableStateOf(initialUser?.bio ?: "") }
    val phone = remember { mutableStateOf(initialUser?.phone ?: "") }
    val location = remember { mutableStateOf(initialUser?.location ?: "") }
    val website = remember { mutableStateOf(initialUser?.website ?: "") }
    val birthDate = remember { mutableStateOf(initialUser?.birthDate ?: "") }
    val gender = remember { mutableStateOf(initialUser?.gender ?: "") }
    // This is true while a save is in flight. It disables the Save button and is handed to the
    // top-bar action as well.
    val isLoading = remember { mutableStateOf(false) }
    // This one flag covers both upload and remove. It disables the photo buttons and shows the
    // spinner over the avatar.
    val isUploadingAvatar = remember { mutableStateOf(false) }
    // The cropped file's URI is held here so the new picture shows before the upload finishes. It
    // takes priority over the server URL below.
    val localAvatarUriState = remember { mutableStateOf<Uri?>(null) }
    val pickedFileState = remember { mutableStateOf<File?>(null) }
    val avatarError = remember { mutableStateOf<String?>(null) }
    val cropSourceUri = remember { mutableStateOf<Uri?>(null) }
    // There is one fixed path in app-private storage, and the same File object is given to both
    // the upload helper and the remove helper.
    val localAvatarFile = remember { File(context.filesDir, "local_avatar.jpg") }

    // The picked image goes to the crop dialog first; only the cropped result is uploaded.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) cropSourceUri.value = uri
    }

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadProfile(apiClient, sessionManager, displayName, bio, phone, location, website, birthDate, gender)
    }

    // The top-bar save action and the bottom Save button both take isLoading, so neither can start
    // a second save while one runs.
    Scaffold(
        containerColor = VyomCosmicCanvas,
        topBar = {
            TopAppBar(
                title = { Text("Edit Profile", color = VyomTextPrimary, fontWeight = FontWeight.Bold) },
                navigationIcon = { ProfileScreenBackButton(onBackClick) },
                actions = {
                    ProfileSaveAction(scope, apiClient, sessionManager, context, onBackClick, isLoading, displayName, bio, phone, location, website, birthDate, gender)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp, vertical = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The Box centres the spinner over the avatar while a photo request runs.
            Box(contentAlignment = Alignment.Center) {
                // The display-name state supplies the name, so edits to the name field show in the
                // avatar straight away.
                AvatarView(
                    name = displayName.value,
                    avatarUrl = localAvatarUriState.value?.toString() ?: apiClient.getFullUrl(userState.value?.avatarUrl),
                    size = 110.dp
                )
                // The spinner shows only while the photo request runs, and it is drawn on top of
                // the avatar.
                if (isUploadingAvatar.value) {
                    CircularProgressIndicator(modifier = Modifier.size(40.dp), color = VyomElectricCyan)
                }
            }
            TextButton(onClick = { photoPicker.launch("image/*") }, enabled = !isUploadingAvatar.value) {
                // The helper gets both the session user and the local URI, so its label can depend
                // on whether a photo exists.
                ProfileScreenPhotoButtonContent(userState, localAvatarUriState)
            }
            // Remove is offered when the server user has a non-blank avatar URL or when a cropped
            // local image is shown.
            if (!userState.value?.avatarUrl.isNullOrBlank() || localAvatarUriState.value != null) {
                TextButton(
                    onClick = {
                        scope.launch {
                            // The start, result, error and finish steps live in helpers that share
                            // isUploadingAvatar and the local avatar states.
                            removeAvatarPhotoStarted(isUploadingAvatar)
                            try {
                                // Only the avatarUrl key is sent. The other profile fields are
                                // left out of this request.
                                val res = apiClient.apiService.updateProfile(mapOf("avatarUrl" to ""))
                                // The result helper gets the local file and the URI state, so the
                                // on-screen photo can be cleared along with the server one.
                                removeAvatarPhotoResult(res, localAvatarFile, sessionManager, context, localAvatarUriState)
                            } catch (e: Exception) {
                                // Any exception from the request lands here instead of leaving the
                                // coroutine.
                                removeAvatarPhotoError(context, e)
                            } finally {
                                // The finally block runs after success and after failure alike, so
                                // the uploading flag is always passed back to its helper.
                                removeAvatarPhotoFinished(isUploadingAvatar)
                            }
                        }
                    },
                    enabled = !isUploadingAvatar.value
                ) {
                    Text("Remove Photo", color = VyomSolarCoral, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            // Nothing is drawn while avatarError is null. This composable only reads it; the
            // upload helper receives it.
            avatarError.value?.let { Text(it, color = VyomSolarCoral, fontSize = 13.sp) }

            // Each field writes straight into its state, and both save paths read those same
            // states when they run.
            ProfileField("Display Name", displayName)
            // Only Bio is multi-line. Every other field uses the single-line default.
            ProfileField("Bio", bio, singleLine = false)
            ProfileField("Phone", phone)
            ProfileField("Location", location)
            ProfileField("Website", website)
            ProfileField("Birth Date", birthDate)
            ProfileField("Gender", gender)

            // Adds extra space above the button on top of the column's 12 dp spacing.
            Spacer(modifier = Modifier.height(8.dp))
            // Every tap launches saveProfile, and the enabled flag is what blocks repeat taps
            // while isLoading is true.
            Button(
                onClick = { saveProfile(scope, apiClient, isLoading, displayName, bio, phone, location, website, birthDate, gender, sessionManager, context, onBackClick) },
                enabled = !isLoading.value,
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan.copy(alpha = 0.85f))
            ) {
                // The helper reads isLoading, so the button's content can change while a save
                // runs.
                ProfileSaveChangesContent(isLoading)
            }
        }
    }

    // The dialog exists only while cropSourceUri holds a URI. Clearing that state on dismiss or
    // success removes the dialog on the next recomposition.
    cropSourceUri.value?.let { uri ->
        ImageCropDialog(
            imageUri = uri,
            onDismiss = { cropSourceUri.value = null },
            onCropSuccess = { croppedFile ->
                cropSourceUri.value = null
                localAvatarUriState.value = Uri.fromFile(croppedFile)
                CroppedAvatarUpload(pickedFileState, localAvatarFile, scope, isUploadingAvatar, context, apiClient, sessionManager, avatarError)(croppedFile)
            }
        )
    }
}

/**
 * This is a thin wrapper that binds an outlined field to one shared string state. Each keystroke
 * replaces the whole value.
 */
@Composable
private fun ProfileField(label: String, value: MutableState<String>, singleLine: Boolean = true) {
    OutlinedTextField(
        value = value.value,
        onValueChange = { value.value = it },
        label = { Text(label, color = VyomTextSecondary) },
        singleLine = singleLine,
        modifier = Modifier.fillMaxWidth()
    )
}
