/*
 * Connects the realtime event stream to the contacts tab by acting as a FlowCollector for
 * VyomRealtimeEvent. Friend-request-received and friend-request-accepted events trigger
 * loadContactsTabData, which gets the same coroutine scope, API client, context and Compose state
 * holders this collector was built with. Every other event type is ignored. The state holders are
 * shared with the screen that created them, so whatever the reload writes lands in the state that
 * screen reads.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomRealtimeEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/**
 * Keeps no state of its own beyond these references, so one instance can be reused for the whole
 * lifetime of the screen that owns the state holders.
 */
internal class ContactsTabEventCollector(
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val isLoadingTabData: MutableState<Boolean>,
    private val tabContacts: MutableState<List<Contact>>,
    private val tabReceivedRequests: MutableState<List<FriendRequestItem>>,
    private val tabSentRequests: MutableState<List<FriendRequestItem>>,
    private val tabDiscoverUsers: MutableState<List<User>>,
    private val context: Context,
    private val isSyncingPhoneContacts: MutableState<Boolean>,
    private val tabPhoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    private val tabUnregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    private val tabSearchQuery: MutableState<String>,
    private val tabSearchResults: MutableState<List<User>>
) : FlowCollector<VyomRealtimeEvent> {
    override suspend fun emit(value: VyomRealtimeEvent) {
        // Runs once per matching event, so a burst of three request events starts three separate
        // reloads, not one.
        if (value is VyomRealtimeEvent.FriendRequestReceived || value is VyomRealtimeEvent.FriendRequestAccepted) {
            loadContactsTabData(
                coroutineScope,
                apiClient,
                isLoadingTabData,
                tabContacts,
                tabReceivedRequests,
                tabSentRequests,
                tabDiscoverUsers,
                context,
                isSyncingPhoneContacts,
                tabPhoneContactsOnChitter,
                tabUnregisteredPhoneContacts,
                tabSearchQuery,
                tabSearchResults
            )
        }
    }
}
