/*
 * Shows a long toast with the exception message when saving the profile fails.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.widget.Toast

internal suspend fun saveProfileError(context: Context, e: Exception) {
    Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_LONG).show()
}
