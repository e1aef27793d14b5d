/*
 * Fetches the signed-in user's profile and copies it into the edit screen's state holders, so the
 * form opens pre-filled. The user is stored in the session manager first, then each field is
 * copied across. Any exception from the call or the copy is caught and ignored, and the fields
 * keep whatever values they already had.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Load current user profile from API and populate fields.
 */
internal suspend fun loadProfile(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    displayName: MutableState<String>,
    bio: MutableState<String>,
    phone: MutableState<String>,
    location: MutableState<String>,
    website: MutableState<String>,
    birthDate: MutableState<String>,
    gender: MutableState<String>
) {
    try {
        val response = apiClient.apiService.getMe()

        // All three checks must pass; a successful HTTP status whose body has success false or no
        // user changes nothing.
        if (response.isSuccessful &&
            response.body()?.success == true &&
            response.body()?.user != null) {
            val user = response.body()?.user
            // The state writes and the session update run on the main dispatcher. The `user !=
            // null` check is repeated inside because `body()` is a call, so the earlier check does
            // not smart-cast.
            withContext(Dispatchers.Main) {
                if (user != null) {
                    sessionManager.setCurrentUser(user)
                    // The display name is copied only if it is not blank, while the other fields
                    // are copied whenever they are non-null. So a bio of "" clears the field, but
                    // a display name of "  " keeps the current one.
                    if (user.displayName.isNotBlank()) displayName.value = user.displayName
                    if (user.bio != null) bio.value = user.bio
                    if (user.phone != null) phone.value = user.phone
                    if (user.location != null) location.value = user.location
                    if (user.website != null) website.value = user.website
                    if (user.birthDate != null) birthDate.value = user.birthDate
                    if (user.gender != null) gender.value = user.gender
                }
            }
        }
    } catch (e: Exception) {
        // Don't show error for load, just proceed without pre-filling
    }
}
