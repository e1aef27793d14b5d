/*
 * Tells voice calls from video calls; there are only two values.
 */
package com.telrenor.app.calling

enum class CallType {
    VOICE,
    VIDEO
}
