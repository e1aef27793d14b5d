package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Builds the lazy list content of the contacts screen from the captured screen state. */
class ContactsSearchResultsContent(
    val items: List<*>,
    val startChatCallback: Function1<*, *>,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val voiceCallCallback: Function1<*, *>,
    val videoCallCallback: Function1<*, *>,
    val discoverUsersHolder: MutableState<*>,
    val searchResultsHolder: MutableState<*>,
    val isLoadingHolder: MutableState<*>,
    val contactsHolder: MutableState<*>,
    val receivedRequestsHolder: MutableState<*>,
    val sentRequestsHolder: MutableState<*>,
    val isSyncingPhoneContactsHolder: MutableState<*>,
    val phoneContactsOnChitterHolder: MutableState<*>,
    val unregisteredPhoneContactsHolder: MutableState<*>,
    val searchQueryHolder: MutableState<*>
) : (LazyListScope) -> Unit {
    /**
     * The list is rebuilt from the values captured at construction, with the receiving list scope
     * passed last. Arguments are positional, and many share the type MutableState<*>, so swapping
     * two would still compile. Keep this order matched to contactsSearchResultsContent.
     */
    override fun invoke(listScope: LazyListScope) {
        return contactsSearchResultsContent(items, startChatCallback, scope, apiClient, context, launcher, voiceCallCallback, videoCallCallback, discoverUsersHolder, searchResultsHolder, isLoadingHolder, contactsHolder, receivedRequestsHolder, sentRequestsHolder, isSyncingPhoneContactsHolder, phoneContactsOnChitterHolder, unregisteredPhoneContactsHolder, searchQueryHolder, listScope)
    }
}
