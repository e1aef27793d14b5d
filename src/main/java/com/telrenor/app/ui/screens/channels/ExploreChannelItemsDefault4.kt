/*
 * Draws one row of the explore channel list with open and join actions. The typed invoke skips
 * when its flags show nothing changed and the composer allows it. Otherwise it reads the channel
 * at index and remembers two handlers in separate replace groups. One forwards id, name and avatar
 * to onChannelClick; the other subscribes on coroutineScope, shows a toast, bumps the channel in
 * exploreChannels and reloads userChannels. Both go to ExploreChannelListItem.
 */
package com.telrenor.app.ui.screens.channels

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.data.models.Channel
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import android.widget.Toast

class ExploreChannelItemsDefault4(
    private val items: List<Channel>,
    private val onChannelClick: Function3<String, String, String, Unit>,
    private val coroutineScope: CoroutineScope,
    private val apiClient: ApiClient,
    private val context: Context,
    private val exploreChannels: MutableState<List<Channel>>,
    private val userChannels: MutableState<List<Channel>>
) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?) {
        invoke(p0 as LazyItemScope, (p1 as Number).toInt(), p2 as Composer, (p3 as Number).toInt())
    }

    fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Track which arguments changed so the item can be skipped when nothing did
        var dirty = changed
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // For example, changed = 146 leaves both checks above out (146 & 6 = 2, 146 & 0x30 = 16),
        // dirty stays 146, and the row skips if the composer is skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            val channel = items[index]
            // Each start is paired with an end in nested order, and each inner group holds one
            // remembered handler, keeping the click and join slots apart.
            composer.startReplaceGroup(971085522)
            composer.startReplaceGroup(1832442869)
            // Remembered click handler, rebuilt when the callback or the channel changes
            val invalid = composer.changed(onChannelClick) or composer.changed(channel)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                val click: () -> Unit = {
                    onChannelClick(channel.id, channel.name, channel.avatarUrl)
                }
                onClick = click
                composer.updateRememberedValue(onClick)
            }
            composer.endReplaceGroup()
            composer.startReplaceGroup(1832447695)
            // Remembered join handler, rebuilt when the scope, client, channel or context changes
            val joinInvalid = composer.changedInstance(coroutineScope) or composer.changedInstance(apiClient) or
                composer.changed(channel) or composer.changedInstance(context)
            var onJoinClick = composer.rememberedValue()
            if (joinInvalid || onJoinClick === Composer.Empty) {
                val join: () -> Unit = {
                    coroutineScope.launch {
                        try {
                            val response = apiClient.apiService.subscribeChannel(channel.id)
                            // A null body fails this test because null == true is false, leaving
                            // both lists untouched.
                            if (response.isSuccessful && response.body()?.success == true) {
                                Toast.makeText(context, "Joined ${channel.name}!", Toast.LENGTH_SHORT).show()

                                // Only the matching id is copied, e.g. a count of 41 becomes 42
                                // with isSubscribed true; assigning a new list makes state readers
                                // recompose.
                                exploreChannels.value = exploreChannels.value.map {
                                    if (it.id == channel.id) it.copy(subscriberCount = it.subscriberCount + 1, isSubscribed = true) else it
                                }

                                // The user's channels come back from the server instead of being
                                // edited locally; a failed response or null channels keep the old
                                // list.
                                val userChResp = apiClient.apiService.getUserChannels()
                                if (userChResp.isSuccessful) {
                                    userChResp.body()?.channels?.let { userChannels.value = it }
                                }
                            }
                        } catch (e: Exception) {
                            // Failures are ignored
                        }
                    }
                }
                onJoinClick = join
                composer.updateRememberedValue(onJoinClick)
            }
            composer.endReplaceGroup()
            // The casts hold because each slot was refilled above whenever it held Composer.Empty.
            ExploreChannelListItem(channel, onClick as () -> Unit, onJoinClick as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
