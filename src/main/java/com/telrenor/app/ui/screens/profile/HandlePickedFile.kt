/*
 * Shows the cropped photo at once through pickedState and clears the old error. A coroutine then
 * copies the photo over avatarFile, uploads it as multipart and saves the returned URL to the
 * profile. The uploading flag is raised before these steps and lowered after them. Failures go to
 * errorState and a toast.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Keeps the cropped photo as the local avatar file, uploads it and sets the uploaded URL as the
 * profile's avatarUrl. Returns at once, the upload runs on scope.
 */
internal fun handlePickedFile(
    pickedState: MutableState<File?>,
    avatarFile: File,
    scope: CoroutineScope,
    uploadingState: MutableState<Boolean>,
    context: Context,
    apiClient: ApiClient,
    sessionManager: SessionManager,
    errorState: MutableState<String?>,
    croppedPhoto: File
) {
    pickedState.value = croppedPhoto
    errorState.value = null
    scope.launch {
        AvatarUploadStarted(uploadingState).run()
        try {
            // The copy runs on IO before the upload. If it throws, nothing is uploaded and the
            // catch reports the exception.
            withContext(Dispatchers.IO) { croppedPhoto.copyTo(avatarFile, overwrite = true) }
            val part = MultipartBody.Part.createFormData("file", croppedPhoto.name, croppedPhoto.asRequestBody("image/jpeg".toMediaTypeOrNull()))
            val upload = apiClient.apiService.uploadMedia(part)
            val url = upload.body()?.file?.url
            // All three checks must pass. A successful HTTP response whose body lacks success or
            // has a blank URL takes the error branch.
            if (upload.isSuccessful && upload.body()?.success == true && !url.isNullOrBlank()) {
                val res = apiClient.apiService.updateProfile(mapOf("avatarUrl" to url))
                AvatarSaveResultHandler(res, sessionManager, context).run()
            } else {
                // Uses fixed text when the body has no error field.
                val errMsg = upload.body()?.error ?: "Failed to upload profile photo"
                errorState.value = errMsg
                AvatarErrorToast(context, errMsg).run()
            }
        } catch (e: Exception) {
            errorState.value = e.message
            AvatarExceptionToast(context, e).run()
        } finally {
            // Lowers the uploading flag after success, failure and exceptions alike.
            AvatarUploadFinished(uploadingState).run()
        }
    }
}
