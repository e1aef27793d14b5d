/*
 * Collects realtime events and maps each kind to either a refetch of one home screen list or a
 * direct state write. Requests run on the caller's coroutine context, and only the state writes,
 * done through the small update classes in this package, switch to the main dispatcher. Any
 * exception ends handling of that one event silently and leaves existing state untouched, so later
 * events are still processed.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.realtime.VyomRealtimeEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

// Reloads the affected home screen data whenever a realtime event arrives.
internal class HomeScreenEventCollector(
    private val apiClient: ApiClient,
    private val conversationsState: MutableState<List<Conversation>>,
    private val receivedRequestsState: MutableState<List<FriendRequestItem>>,
    private val sentRequestsState: MutableState<List<FriendRequestItem>>,
    private val callHistoryState: MutableState<List<CallLog>>,
    private val activeSystemAnnouncementState: MutableState<VyomRealtimeEvent.SystemNotification?>
) : FlowCollector<VyomRealtimeEvent> {
    /**
     * Handles one event and returns only after its request and state write finish; event kinds not
     * matched below are ignored.
     */
    override suspend fun emit(event: VyomRealtimeEvent) {
        try {
            when (event) {
                is VyomRealtimeEvent.NewMessage,
                is VyomRealtimeEvent.MessagesRead,
                is VyomRealtimeEvent.MessageDeleted,
                is VyomRealtimeEvent.MessageEdited,
                is VyomRealtimeEvent.UserPresence -> {
                    // Message and presence events all affect the conversation list, so any of them
                    // reloads the whole list.
                    val response = apiClient.apiService.getConversations()
                    // Both the HTTP status and the body's success flag must pass, otherwise the
                    // current list is kept.
                    if (response.isSuccessful && response.body()?.success == true) {
                        // Only the assignment moves to the main dispatcher; the request above has
                        // already completed on the caller's context.
                        withContext(Dispatchers.Main) {
                            ConversationsUpdate(response, conversationsState).run()
                        }
                    }
                }

                is VyomRealtimeEvent.FriendRequestReceived,
                is VyomRealtimeEvent.FriendRequestAccepted -> {
                    val response = apiClient.apiService.getFriendRequests()
                    if (response.isSuccessful && response.body()?.success == true) {
                        // body() is nullable by type even though the success check implies it is
                        // present, so FriendRequestsUpdate takes a nullable body.
                        val body = response.body()
                        withContext(Dispatchers.Main) {
                            FriendRequestsUpdate(body, receivedRequestsState, sentRequestsState).run()
                        }
                    }
                }

                is VyomRealtimeEvent.CallIncoming,
                is VyomRealtimeEvent.CallEnded -> {
                    // Incoming and ended calls both trigger a fresh load of the call history.
                    val response = apiClient.apiService.getCallHistory()
                    if (response.isSuccessful && response.body()?.success == true) {
                        withContext(Dispatchers.Main) {
                            CallHistoryUpdate(response, callHistoryState).run()
                        }
                    }
                }

                is VyomRealtimeEvent.SystemNotification -> {
                    // The notification carries its own data, so no request is made and the event
                    // itself becomes the active announcement.
                    withContext(Dispatchers.Main) {
                        SystemAnnouncementUpdate(event, activeSystemAnnouncementState).run()
                    }
                }

                else -> Unit
            }
        } catch (_: Exception) {
            // ignore
        }
    }
}
