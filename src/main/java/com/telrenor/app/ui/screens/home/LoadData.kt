/*
 * Refreshes every home list in one coroutine. It raises the loading flag, makes five requests one
 * after another and turns any thrown exception into a null result. It then passes all five results
 * to applyLoadedData and lowers the flag.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.UserStoryGroup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Reloads every home list in the given scope. Each request fails on its own (null response), so
 * applyLoadedData keeps the old list for that one and updates the others.
 */
fun loadData(
    scope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    apiClient: ApiClient,
    conversations: MutableState<List<Conversation>>,
    storyFeed: MutableState<List<UserStoryGroup>>,
    callHistory: MutableState<List<CallLog>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    contacts: MutableState<List<Contact>>
) {
    // Returns before any request finishes; callers see the results only through the state holders.
    scope.launch {
        showLoading(isLoading)
        try {
            // Each call has its own try, so an exception here still lets the later requests run.
            // Because they run in sequence, the total wait is the sum of all five.
            val resConv = try { fetchConversations(apiClient) } catch (e: Exception) { null }
            val resStories = try { apiClient.apiService.getStoryFeed() } catch (e: Exception) { null }
            val resCalls = try { fetchCallHistory(apiClient) } catch (e: Exception) { null }
            val resReq = try { apiClient.apiService.getFriendRequests() } catch (e: Exception) { null }
            val resContacts = try { fetchContacts(apiClient) } catch (e: Exception) { null }
            applyLoadedData(
                resConv, resStories, resCalls, resReq, resContacts,
                conversations, storyFeed, callHistory, receivedRequests, sentRequests, contacts
            )
        } finally {
            // Runs whether applyLoadedData returns or throws, so the loading flag does not stay
            // raised.
            hideLoading(isLoading)
        }
    }
}
