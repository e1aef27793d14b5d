package com.telrenor.app.contacts

/**
 * The Chitter user behind a "Message" or "Voice call" row of the system address book, and which of
 * the two rows was opened.
 */
data class ResolvedContactAction(
    val targetUserId: String,
    val isVoiceCall: Boolean,
    val displayName: String
)
