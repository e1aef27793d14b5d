package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Builds the lazy list content for two lists of the contacts screen from the captured screen state. */
class ContactsSectionsContent(
    val firstList: List<*>,
    val secondList: List<*>,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val context: Context,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val firstCallback: Function1<*, *>,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val secondCallback: Function1<*, *>,
    val thirdCallback: Function1<*, *>,
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>,
    val ninthState: MutableState<*>,
    val tenthState: MutableState<*>,
    val eleventhState: MutableState<*>
) : (LazyListScope) -> Unit {
    /**
     * Both lists and all captured states are forwarded positionally, with the list scope last. The
     * ten-plus MutableState<*> arguments are interchangeable by type, so a reordering would
     * compile silently. The order must follow contactsSectionsContent's parameters exactly.
     */
    override fun invoke(listScope: LazyListScope) {
        return contactsSectionsContent(firstList, secondList, firstState, secondState, thirdState, context, fourthState, fifthState, firstCallback, launcher, secondCallback, thirdCallback, scope, apiClient, sixthState, seventhState, eighthState, ninthState, tenthState, eleventhState, listScope)
    }
}
