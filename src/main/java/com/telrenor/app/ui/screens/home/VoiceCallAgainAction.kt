/*
 * Binds one call log to the call-again callback as a no-argument function. Invoking it repeats
 * that call with false as the flag, where VideoCallAgainAction passes true.
 */
package com.telrenor.app.ui.screens.home

import com.telrenor.app.data.models.CallLog

internal class VoiceCallAgainAction(
    onCallAgain: (CallLog, Boolean) -> Unit,
    log: CallLog
) : () -> Unit {
    val onCallAgain: (CallLog, Boolean) -> Unit = onCallAgain
    val call: CallLog = log

    override fun invoke() {
        callAgain()
    }

    /**
     * Always passes false with the stored call log.
     */
    fun callAgain() {
        onCallAgain.invoke(call, false)
    }
}
