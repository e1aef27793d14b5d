/*
 * Wraps one subscribe tap as a no-argument function: each call starts a coroutine in the given
 * scope that runs subscribeToChannel with the captured channel, context and shared states.
 */
package com.telrenor.app.ui.screens.stories

import android.content.Context

import androidx.compose.runtime.MutableState

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


internal class SubscribeClickAction internal constructor(
    private val scope: CoroutineScope,
    private val apiClient: ApiClient,
    private val ch: Channel,
    private val context: Context,
    private val exploreChannels: MutableState<List<Channel>>,
    private val isChannelsLoading: MutableState<Boolean>,
    private val userChannels: MutableState<List<Channel>>
) : Function0<Unit> {
    override fun invoke() {
        // launch returns at once, so the tap handler never waits; cancelling the scope cancels the
        // request with it.
        scope.launch {
            subscribeToChannel(
                apiClient = apiClient,
                ch = ch,
                context = context,
                exploreChannels = exploreChannels,
                scope = scope,
                isChannelsLoading = isChannelsLoading,
                userChannels = userChannels
            )
        }
    }
}
