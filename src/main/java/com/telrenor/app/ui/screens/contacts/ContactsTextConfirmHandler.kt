package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a text value together with the captured screen state to confirmContactsText. */
class ContactsTextConfirmHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val context: Context,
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
) : (String) -> Unit {
    /**
     * The text goes last, after the scope, client, context and ten states. Because the states are
     * typed MutableState<*>, a misordered argument still compiles. The order must match
     * confirmContactsText exactly.
     */
    override fun invoke(text: String) {
        return confirmContactsText(scope, apiClient, context, firstState, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, text)
    }
}
