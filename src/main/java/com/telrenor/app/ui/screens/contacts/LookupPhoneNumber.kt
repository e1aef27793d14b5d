/*
 * Runs one phone-number lookup against the API and reports progress, result or error through three
 * caller-owned states.
 */
package com.telrenor.app.ui.screens.contacts

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.LookupPhoneResponse

/** Looks up [trimmedNumber] and stores the result or an error message in the given states. */
suspend fun lookupPhoneNumber(
    apiClient: ApiClient,
    trimmedNumber: String,
    isChecking: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    searchResult: MutableState<LookupPhoneResponse?>
) {
    // Clearing the result and error first stops a previous lookup from showing during this one.
    isChecking.value = true
    errorMessage.value = null
    searchResult.value = null
    try {
        val response = apiClient.apiService.lookupPhone(mapOf("phone" to trimmedNumber))
        // Success needs both a successful status and a non-null body.
        if (response.isSuccessful && response.body() != null) {
            searchResult.value = response.body()!!
        } else {
            errorMessage.value = "Could not check phone number. Please try again."
        }
    } catch (e: Exception) {
        // Falls back to a generic message when the exception has none.
        errorMessage.value = e.message ?: "Network error occurred"
    } finally {
        // The finally block always turns off the checking flag.
        isChecking.value = false
    }
}
