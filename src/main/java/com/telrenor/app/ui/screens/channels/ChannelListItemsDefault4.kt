/*
 * Draws one row of a lazy channel list. The untyped invoke unboxes scope, index, composer and
 * change flags for the typed invoke. That method skips when nothing changed; otherwise it reads
 * the channel at index, remembers its click handler inside nested replace groups and renders
 * ChannelListItem with it.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.telrenor.app.data.models.Channel
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Lambda

class ChannelListItemsDefault4(private val items: List<Channel>, private val onChannelClick: Function3<String, String, String, Unit>) : Lambda<Unit>(4), Function4<Any?, Any?, Any?, Any?, Unit> {
    override fun invoke(p0: Any?, p1: Any?, p2: Any?, p3: Any?) {
        invoke(p0 as LazyItemScope, (p1 as Number).toInt(), p2 as Composer, (p3 as Number).toInt())
    }

    fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Track which arguments changed so the item can be skipped when nothing did
        var dirty = changed
        // If changed carries no scope bits (mask 6), the composer decides: 4 if scope changed, 2
        // if not; index works the same way with mask 0x30, adding 32 or 16.
        if ((changed and 6) == 0) {
            dirty = (if (composer.changed(scope)) 4 else 2) or changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // Skipping needs the masked bits to equal 146 (2, 16 and 128 set, 1 clear); with changed =
        // 0 and nothing new, dirty is 18, so the body still runs.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // An index outside items throws here.
            val channel = items[index]
            composer.startReplaceGroup(-64514121)
            composer.startReplaceGroup(829206516)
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
            ChannelListItem(channel, onClick as () -> Unit, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
