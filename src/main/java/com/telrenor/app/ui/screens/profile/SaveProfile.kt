/*
 * Runs one profile save on the caller's coroutine scope. It sends every field's current text and
 * hands the response to saveProfileResult together with the session, context and back callback.
 * Errors go to saveProfileError, and the loading flag is passed to the start and finish helpers
 * around the request.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Sends the seven profile fields to the server; on success the session user is updated and the
 * screen goes back. Returns at once, the request runs on scope.
 */
internal fun saveProfile(
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<Boolean>,
    displayName: MutableState<String>,
    bio: MutableState<String>,
    phone: MutableState<String>,
    location: MutableState<String>,
    website: MutableState<String>,
    birthDate: MutableState<String>,
    gender: MutableState<String>,
    sessionManager: SessionManager,
    context: Context,
    onBackClick: () -> Unit
) {
    // The function returns before the request completes. Callers must keep the scope alive until
    // saving ends.
    scope.launch {
        saveProfileStarted(isLoading)
        try {
            // The values are read when the coroutine runs, not when the button is tapped. All
            // seven keys are sent, changed or not.
            val res = apiClient.apiService.updateProfile(
                mapOf(
                    "displayName" to displayName.value,
                    "bio" to bio.value,
                    "phone" to phone.value,
                    "location" to location.value,
                    "website" to website.value,
                    "birthDate" to birthDate.value,
                    "gender" to gender.value
                )
            )
            saveProfileResult(res, sessionManager, context, onBackClick)
        } catch (e: Exception) {
            // Any Exception raised by the request or by the result helper reaches this single
            // handler.
            saveProfileError(context, e)
        } finally {
            // The finally block runs on success and on failure, so the flag is handed back
            // whichever way the request ends.
            saveProfileFinished(isLoading)
        }
    }
}
