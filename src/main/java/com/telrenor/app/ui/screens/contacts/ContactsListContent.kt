package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Builds the lazy list content of the contacts screen from the captured screen state. */
class ContactsListContent(
    val items: List<*>,
    val firstCallback: Function1<*, *>,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>,
    val ninthState: MutableState<*>,
    val tenthState: MutableState<*>
) : (LazyListScope) -> Unit {
    /**
     * The list is rebuilt from the values captured at construction, with the receiving list scope
     * passed last. Arguments are positional, and many share the type MutableState<*>, so swapping
     * two would still compile. Keep this order matched to contactsListContent.
     */
    override fun invoke(listScope: LazyListScope) {
        return contactsListContent(items, firstCallback, scope, apiClient, context, launcher, secondCallback, thirdCallback, firstState, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, listScope)
    }
}
