package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a text value together with the captured screen state to handleContactsTextState. */
class ContactsTextStateHandler(
    val scope: CoroutineScope,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val apiClient: ApiClient,
    val context: Context,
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
     * Unlike the sibling handlers, firstState and secondState come before apiClient and context
     * here. The text is appended last. Keep this order matched to handleContactsTextState, since
     * same-typed states can be swapped unnoticed.
     */
    override fun invoke(text: String) {
        return handleContactsTextState(scope, firstState, secondState, apiClient, context, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState, text)
    }
}
