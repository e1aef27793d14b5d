/*
 * Makes a system notification the active announcement by storing it in a nullable Compose state,
 * replacing any earlier one.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState
import com.telrenor.app.realtime.VyomRealtimeEvent

internal class SystemAnnouncementUpdate(
    private val event: VyomRealtimeEvent.SystemNotification,
    private val state: MutableState<VyomRealtimeEvent.SystemNotification?>
) {
    fun run() {
        state.value = event
    }
}
