/*
 * Copies the call history out of a Retrofit response into a Compose state, replacing the list it
 * held.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.CallHistoryResponse
import com.telrenor.app.data.models.CallLog
import retrofit2.Response

internal class CallHistoryUpdate(
    private val response: Response<CallHistoryResponse>,
    private val state: MutableState<List<CallLog>>
) {
    fun run() {
        // A null body or a null history clears the list instead of keeping the old entries.
        state.value = response.body()?.history ?: emptyList()
    }
}
