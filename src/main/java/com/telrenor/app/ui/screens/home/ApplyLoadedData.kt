/*
 * Copies the results of the home screen's five network loads into the Compose state holders that
 * the screen reads. Each response is checked on its own, so one failed or missing load leaves only
 * its own list untouched while the others still update.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.CallHistoryResponse
import com.telrenor.app.core.network.ContactsResponse
import com.telrenor.app.core.network.ConversationsResponse
import com.telrenor.app.core.network.FriendRequestsResponse
import com.telrenor.app.core.network.StoryFeedResponse
import com.telrenor.app.data.models.CallLog
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.UserStoryGroup
import retrofit2.Response

/**
 * Any response may be null. A null, non-2xx or success-false response skips its block, so that
 * state keeps its previous list instead of being cleared.
 */
fun applyLoadedData(
    resConv: Response<ConversationsResponse>?,
    resStories: Response<StoryFeedResponse>?,
    resCalls: Response<CallHistoryResponse>?,
    resReq: Response<FriendRequestsResponse>?,
    resContacts: Response<ContactsResponse>?,
    conversationsState: MutableState<List<Conversation>>,
    storyFeedState: MutableState<List<UserStoryGroup>>,
    callHistoryState: MutableState<List<CallLog>>,
    receivedRequestsState: MutableState<List<FriendRequestItem>>,
    sentRequestsState: MutableState<List<FriendRequestItem>>,
    contactsListState: MutableState<List<Contact>>
) {
    if (resConv?.isSuccessful == true && resConv.body()?.success == true) {
        // A successful reply with no conversations field still sets an empty list, so stale
        // entries disappear.
        conversationsState.value = resConv.body()?.conversations ?: emptyList()
    }
    if (resStories?.isSuccessful == true && resStories.body()?.success == true) {
        storyFeedState.value = resStories.body()?.feed ?: emptyList()
    }
    if (resCalls?.isSuccessful == true && resCalls.body()?.success == true) {
        callHistoryState.value = resCalls.body()?.history ?: emptyList()
    }
    // One friend-requests reply fills both the received and sent lists, so the two are always
    // replaced together.
    if (resReq?.isSuccessful == true && resReq.body()?.success == true) {
        val data = resReq.body()
        receivedRequestsState.value = data?.received ?: emptyList()
        sentRequestsState.value = data?.sent ?: emptyList()
    }
    if (resContacts?.isSuccessful == true && resContacts.body()?.success == true) {
        contactsListState.value = resContacts.body()?.contacts ?: emptyList()
    }
}
