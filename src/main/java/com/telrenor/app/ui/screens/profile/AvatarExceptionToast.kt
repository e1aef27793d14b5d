/*
 * Shows an exception's message, prefixed with "Error: ", as a long toast when run is called.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.widget.Toast

internal class AvatarExceptionToast(private val context: Context, private val e: Exception) {
    fun run() {
        // A null message is rendered as the text "null".
        Toast.makeText(context, "Error: " + e.message, Toast.LENGTH_LONG).show()
    }
}
