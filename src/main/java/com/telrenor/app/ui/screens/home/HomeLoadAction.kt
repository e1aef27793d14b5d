package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the states, scope and client so loadHomeData can run later with no arguments; the argument
 * order must match its parameters.
 */
class HomeLoadAction(
    val firstState: MutableState<*>,
    val scope: CoroutineScope,
    val secondState: MutableState<*>,
    val apiClient: ApiClient,
    val thirdState: MutableState<*>,
    val fourthState: MutableState<*>,
    val fifthState: MutableState<*>,
    val sixthState: MutableState<*>,
    val seventhState: MutableState<*>,
    val eighthState: MutableState<*>
) : () -> Any? {

    override fun invoke(): Any? {
        return loadHomeData(firstState, scope, secondState, apiClient, thirdState, fourthState, fifthState, sixthState, seventhState, eighthState)
    }
}
