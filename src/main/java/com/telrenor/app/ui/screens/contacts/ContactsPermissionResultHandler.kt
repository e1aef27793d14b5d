package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a permission result together with the captured screen state to handleContactsPermissionResult. */
class ContactsPermissionResultHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val isLoadingHolder: MutableState<*>,
    val contactsHolder: MutableState<*>,
    val receivedRequestsHolder: MutableState<*>,
    val sentRequestsHolder: MutableState<*>,
    val discoverUsersHolder: MutableState<*>,
    val context: Context,
    val isSyncingPhoneContactsHolder: MutableState<*>,
    val phoneContactsOnChitterHolder: MutableState<*>,
    val unregisteredPhoneContactsHolder: MutableState<*>,
    val searchQueryHolder: MutableState<*>,
    val searchResultsHolder: MutableState<*>
) : (Map<*, *>) -> Unit {
    /**
     * The map result is appended after the captured values. In this order, context sits between
     * discoverUsersHolder and isSyncingPhoneContactsHolder. Because the states share a wildcard
     * type, a misplaced one would still compile, so follow handleContactsPermissionResult's order.
     */
    override fun invoke(result: Map<*, *>) {
        return handleContactsPermissionResult(scope, apiClient, isLoadingHolder, contactsHolder, receivedRequestsHolder, sentRequestsHolder, discoverUsersHolder, context, isSyncingPhoneContactsHolder, phoneContactsOnChitterHolder, unregisteredPhoneContactsHolder, searchQueryHolder, searchResultsHolder, result)
    }
}
