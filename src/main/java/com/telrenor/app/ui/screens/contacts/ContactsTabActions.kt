/*
 * Loads the contacts tab's server data into Compose state holders, runs friend-request calls, and
 * checks permissions before voice or video calls. Every request action goes through
 * runRequestCall. It shows a toast and then calls loadContactsTabData with the same holders, so
 * the lists always come back from the server rather than being patched locally.
 * loadContactsTabData and runRequestCall each launch their own coroutine in the given scope, so
 * both return at once. Each function takes the holders in a fixed order that differs from function
 * to function, so callers must pass them by position with care.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.GenericResponse
import com.telrenor.app.core.permissions.PermissionHelper
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.FriendRequestItem
import com.telrenor.app.data.models.RegisteredPhoneContact
import com.telrenor.app.data.models.UnregisteredPhoneContact
import com.telrenor.app.data.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * Log tag used only by loadContactsTabData when a server call throws.
 */
private const val TAG = "ContactsTab"

/**
 * Reloads every list of the contacts tab in [scope]: friends, friend requests, people to discover
 * (every user the search endpoint lists for a blank query), phone contacts when READ_CONTACTS is
 * granted, and the search results while a query is entered. A failed call keeps that list as it
 * was.
 */
internal fun loadContactsTabData(
    scope: CoroutineScope,
    apiClient: ApiClient,
    isLoading: MutableState<Boolean>,
    contacts: MutableState<List<Contact>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    discoverUsers: MutableState<List<User>>,
    context: Context,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<User>>
) {
    // The caller does not wait; isLoading is the only sign that the reload is still running.
    scope.launch {
        // isLoading stays true through the server calls, the phone-contact sync and the search,
        // and is cleared only at the end.
        isLoading.value = true
        try {
            // The three calls run one after another in one try, so an exception in an earlier call
            // skips the later ones. For example, if getFriendRequests throws, the discover list is
            // not refreshed.
            val contactsResponse = apiClient.apiService.getContacts()
            val contactsBody = contactsResponse.body()
            // Both the HTTP status and the body's success flag must hold. A 2xx reply with success
            // false or a null body leaves contacts as it was.
            if (contactsResponse.isSuccessful && contactsBody?.success == true) {
                contacts.value = contactsBody.contacts
            }
            val requestsResponse = apiClient.apiService.getFriendRequests()
            val requestsBody = requestsResponse.body()
            if (requestsResponse.isSuccessful && requestsBody?.success == true) {
                // Gson leaves a missing list null despite the declared type.
                receivedRequests.value = requestsBody.received ?: emptyList()
                sentRequests.value = requestsBody.sent ?: emptyList()
            }
            val discoverResponse = apiClient.apiService.searchUsers("")
            val discoverBody = discoverResponse.body()
            if (discoverResponse.isSuccessful && discoverBody?.success == true) {
                discoverUsers.value = discoverBody.users
            }
        } catch (e: Exception) {
            // Only the message is logged. Every list keeps its previous value and the steps below
            // still run.
            Log.e(TAG, "Error loading contacts: ${e.message}")
        }
        // This sits outside the try, so the phone contacts sync even when the server calls failed.
        // Because the permission is checked on every reload, a reload right after the user grants
        // it picks the phone contacts up.
        if (PermissionHelper.hasContactsPermission(context)) {
            contactsTabLoadPhoneContacts(context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts)
        }
        // The query is read now, after the server calls, so text typed meanwhile is used. A blank
        // query leaves searchResults untouched; handleContactsSearchChange is the one that clears
        // it.
        if (searchQuery.value.isNotBlank()) {
            runUserSearch(apiClient, searchQuery.value, searchResults)
        }
        // Reached after the steps above, including when the server calls threw, since their
        // exception is caught.
        isLoading.value = false
    }
}

/**
 * Runs one friend-request call, shows its outcome as a toast and then reloads the tab with
 * [reload], whatever the outcome.
 */
private fun runRequestCall(
    scope: CoroutineScope,
    context: Context,
    successText: String,
    call: suspend () -> Response<GenericResponse>,
    reload: () -> Unit
) {
    // Runs the call and then the reload in one coroutine, so the reload starts only after the call
    // has returned or thrown.
    scope.launch {
        try {
            val response = call()
            // For a non-2xx reply Retrofit's body() is null. In that case the else branch shows
            // "Request failed", and the server's error text appears only when a body was parsed.
            if (response.isSuccessful && response.body()?.success == true) {
                Toast.makeText(context, successText, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, response.body()?.error ?: "Request failed", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            // The exception message can be null, and then the toast reads "Network error: null".
            Toast.makeText(context, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
        }
        // The reload runs on success, failure and exception alike, so the lists always end up
        // showing the server's current state.
        reload()
    }
}

/** Sends a friend request to the user [userId]. */
internal fun handleSendRequest(
    scope: CoroutineScope,
    discoverUsers: MutableState<List<User>>,
    searchResults: MutableState<List<User>>,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    contacts: MutableState<List<Contact>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    searchQuery: MutableState<String>,
    userId: String
) {
    // The target goes in a one-entry body map under targetUserId. Unlike accept and reject, this
    // function takes discoverUsers and searchResults right after scope, and the reload lambda
    // reorders them into loadContactsTabData's order.
    runRequestCall(scope, context, "Friend request sent", { apiClient.apiService.sendFriendRequest(mapOf("targetUserId" to userId)) }) {
        loadContactsTabData(scope, apiClient, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
    }
}

/** Cancels the sent friend request [requestId]. */
internal fun handleCancelRequest(
    scope: CoroutineScope,
    discoverUsers: MutableState<List<User>>,
    searchResults: MutableState<List<User>>,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    contacts: MutableState<List<Contact>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    searchQuery: MutableState<String>,
    requestId: String
) {
    // Cancelling uses the same parameter order as handleSendRequest, with the request id instead
    // of a user id.
    runRequestCall(scope, context, "Friend request cancelled", { apiClient.apiService.cancelFriendRequest(requestId) }) {
        loadContactsTabData(scope, apiClient, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
    }
}

/** Accepts the received friend request [requestId]. */
internal fun handleAcceptRequest(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    contacts: MutableState<List<Contact>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    discoverUsers: MutableState<List<User>>,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<User>>,
    requestId: String
) {
    // From here on, the holders come in loadContactsTabData's own order, so they pass straight
    // through.
    runRequestCall(scope, context, "Friend request accepted", { apiClient.apiService.acceptFriendRequest(requestId) }) {
        loadContactsTabData(scope, apiClient, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
    }
}

/** Rejects the received friend request [requestId]. */
internal fun handleRejectRequest(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    isLoading: MutableState<Boolean>,
    contacts: MutableState<List<Contact>>,
    receivedRequests: MutableState<List<FriendRequestItem>>,
    sentRequests: MutableState<List<FriendRequestItem>>,
    discoverUsers: MutableState<List<User>>,
    isSyncingPhoneContacts: MutableState<Boolean>,
    phoneContactsOnChitter: MutableState<List<RegisteredPhoneContact>>,
    unregisteredPhoneContacts: MutableState<List<UnregisteredPhoneContact>>,
    searchQuery: MutableState<String>,
    searchResults: MutableState<List<User>>,
    requestId: String
) {
    // Rejecting follows the same order as handleAcceptRequest, and the reload runs whether or not
    // the rejection succeeded.
    runRequestCall(scope, context, "Friend request rejected", { apiClient.apiService.rejectFriendRequest(requestId) }) {
        loadContactsTabData(scope, apiClient, isLoading, contacts, receivedRequests, sentRequests, discoverUsers, context, isSyncingPhoneContacts, phoneContactsOnChitter, unregisteredPhoneContacts, searchQuery, searchResults)
    }
}

/**
 * The friend row's extra action: removes [item] from the friends, then reloads the tab.
 */
internal class RemoveFriendAction(
    private val item: Contact,
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val isLoadingState: MutableState<Boolean>,
    private val contactsState: MutableState<List<Contact>>,
    private val receivedRequestsState: MutableState<List<FriendRequestItem>>,
    private val sentRequestsState: MutableState<List<FriendRequestItem>>,
    private val discoverUsersState: MutableState<List<User>>,
    private val isSyncingPhoneContactsState: MutableState<Boolean>,
    private val phoneContactsOnChitterState: MutableState<List<RegisteredPhoneContact>>,
    private val unregisteredPhoneContactsState: MutableState<List<UnregisteredPhoneContact>>,
    private val searchQueryState: MutableState<String>,
    private val searchResultsState: MutableState<List<User>>
) : () -> Unit {
    /**
     * Because the class is a () -> Unit, an instance can be passed as a row's menu callback. The
     * contact is removed by userId, and the toast names displayName even when the row shows an
     * alias.
     */
    override fun invoke() {
        runRequestCall(scope, context, "${item.displayName} removed from friends", { apiClient.apiService.removeContact(item.userId) }) {
            loadContactsTabData(scope, apiClient, isLoadingState, contactsState, receivedRequestsState, sentRequestsState, discoverUsersState, context, isSyncingPhoneContactsState, phoneContactsOnChitterState, unregisteredPhoneContactsState, searchQueryState, searchResultsState)
        }
    }
}

/** Calls [onVoiceCall] once the microphone is granted; until then asks for it. */
internal fun safeVoiceCall(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onVoiceCall: (Contact) -> Unit,
    contact: Contact
) {
    // For a voice call, hasCallPermissions is asked with isVideo false, and only the audio
    // permission is requested. After a grant the call is not placed; the user has to tap again.
    if (PermissionHelper.hasCallPermissions(context, isVideo = false)) {
        onVoiceCall(contact)
    } else {
        permissionLauncher.launch(arrayOf(PermissionHelper.audioPermission))
    }
}

/** Calls [onVideoCall] once the microphone and camera are granted; until then asks for them. */
internal fun safeVideoCall(
    context: Context,
    permissionLauncher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    onVideoCall: (Contact) -> Unit,
    contact: Contact
) {
    // If anything is missing, both audio and camera are requested together, even when one of them
    // is already granted.
    if (PermissionHelper.hasCallPermissions(context, isVideo = true)) {
        onVideoCall(contact)
    } else {
        permissionLauncher.launch(arrayOf(PermissionHelper.audioPermission, PermissionHelper.cameraPermission))
    }
}
