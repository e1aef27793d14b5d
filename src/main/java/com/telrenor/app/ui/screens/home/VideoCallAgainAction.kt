/*
 * Binds one call log to the call-again callback as a no-argument function. A click handler can
 * then repeat that call, passing true as the flag.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.CallLog

internal class VideoCallAgainAction(
    onCallAgain: (CallLog, Boolean) -> Unit,
    log: CallLog
) : () -> Unit {
    val onCallAgain: (CallLog, Boolean) -> Unit = onCallAgain
    val call: CallLog = log

    override fun invoke() {
        callAgain()
    }

    /**
     * Always passes true with the stored call log.
     */
    fun callAgain() {
        onCallAgain.invoke(call, true)
    }
}
