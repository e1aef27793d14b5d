/*
 * Sends every event from the WebSocket manager's eventsFlow to one HomeScreenEventCollector. That
 * collector gets the API client and the home screen's mutable states for conversations, received
 * and sent friend requests, call history and the active system announcement.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.realtime.VyomRealtimeEvent
import com.telrenor.app.realtime.VyomWebSocketManager

/**
 * Being suspend, this must run in a coroutine. It returns only when eventsFlow completes or that
 * coroutine is cancelled.
 */
suspend fun collectHomeScreenEvents(
    webSocketManager: VyomWebSocketManager,
    apiClient: ApiClient,
    conversations: MutableState<List<Conversation>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    callHistory: MutableState<List<CallLog>>,
    activeSystemAnnouncement: MutableState<VyomRealtimeEvent.SystemNotification?>
) {
    // One collector instance receives every emitted event, so any state it keeps lasts for the
    // whole collection.
    webSocketManager.eventsFlow.collect(
        HomeScreenEventCollector(
            apiClient = apiClient,
            conversationsState = conversations,
            receivedRequestsState = receivedRequests,
            sentRequestsState = sentRequests,
            callHistoryState = callHistory,
            activeSystemAnnouncementState = activeSystemAnnouncement
        )
    )
}
