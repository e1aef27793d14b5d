package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/** Passes a map result together with the captured screen state to handleContactsMapResult. */
class ContactsMapResultHandler(
    val scope: CoroutineScope,
    val apiClient: ApiClient,
    val firstState: MutableState<*>,
    val secondState: MutableState<*>,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val context: Context,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>,
    val ninthState: MutableState<*>,
    val tenthState: MutableState<*>
) : (Map<*, *>) -> Unit {
    /**
     * The map result is appended after the captured values. In this order, context sits between
     * fifthState and sixthState. Because the states share a wildcard type, a misplaced one would
     * still compile, so follow handleContactsMapResult's order.
     */
    override fun invoke(result: Map<*, *>) {
        return handleContactsMapResult(scope, apiClient, firstState, secondState, thirdState, fourthState, fifthState, context, sixthState, seventhState, eighthState, ninthState, tenthState, result)
    }
}
