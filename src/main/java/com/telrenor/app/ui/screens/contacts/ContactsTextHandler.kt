package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a text value together with the captured screen state to handleContactsText. */
class ContactsTextHandler(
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
     * The incoming text is appended after the ten captured states. Those states all share one
     * wildcard type, so the compiler cannot catch a swapped position. Keep the order aligned with
     * handleContactsText.
     */
    override fun invoke(text: String) {
        return handleContactsText(scope, apiClient, context, firstState, secondState, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, text)
    }
}
