/*
 * Refreshes the friend-request dialog's data in one coroutine. It loads the request lists first
 * and then the contacts. Each result is applied only when the HTTP call succeeds and the body
 * reports success, and the loading flag stays raised the whole time.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads the received, sent and friends lists of the friend-requests dialog. A failed request
 * leaves its list unchanged.
 */
fun refreshFriendRequests(
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<Boolean>,
    receivedList: MutableState<List<FriendRequestItem>>,
    sentList: MutableState<List<FriendRequestItem>>,
    friendsList: MutableState<List<Contact>>
) {
    scope.launch {
        showLoading(isLoading)
        try {
            // Unlike loadData, both calls share one try. An exception here also skips the contacts
            // fetch.
            val resReq = apiClient.apiService.getFriendRequests()
            if (resReq.isSuccessful && resReq.body()?.success == true) {
                FriendRequestsUpdate(resReq.body(), receivedList, sentList).run()
            }
            val resContacts = fetchContacts(apiClient)
            if (resContacts.isSuccessful && resContacts.body()?.success == true) {
                // A successful body with null contacts clears the friends list instead of keeping
                // it.
                friendsList.value = resContacts.body()?.contacts ?: emptyList()
            }
        } catch (_: Exception) {
        } finally {
            hideLoading(isLoading)
        }
    }
}
