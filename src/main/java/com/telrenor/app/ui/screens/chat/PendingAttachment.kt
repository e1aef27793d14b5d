/*
 * Describes an attachment, by URI and type, awaiting sending.
 */
package com.telrenor.app.ui.screens.chat

import android.net.Uri
import java.util.UUID

/**
 * Each instance gets a fresh random UUID string as its id unless the caller supplies one.
 */
data class PendingAttachment(
    val id: String = UUID.randomUUID().toString(),
    val uri: Uri,
    val type: String,
    val name: String? = null
)
