/*
 * Lists the phases a call can be in, from IDLE through ENDED.
 */
package com.telrenor.app.calling

enum class CallState {
    IDLE,
    OUTGOING_INITIATING,
    OUTGOING_RINGING,
    INCOMING_RINGING,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    ENDED
}
