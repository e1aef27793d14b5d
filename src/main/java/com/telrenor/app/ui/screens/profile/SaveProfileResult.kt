/*
 * Applies the server reply to a profile save. A success that carries a user stores it in the
 * session, shows a confirmation and then leaves through onBackClick; any other reply shows the
 * server's error text.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.UserResponse
import com.telrenor.app.core.storage.SessionManager
import retrofit2.Response

internal suspend fun saveProfileResult(res: Response<UserResponse>, sessionManager: SessionManager, context: Context, onBackClick: () -> Unit) {
    when {
        res.isSuccessful && res.body()?.success == true && res.body()?.user != null -> {
            sessionManager.setCurrentUser(res.body()?.user)
            Toast.makeText(context, "Profile updated successfully!", Toast.LENGTH_SHORT).show()
            onBackClick()
        }
        else -> {
            // A null body or a missing error field falls back to the generic message.
            val error = res.body()?.error ?: "Failed to update profile"
            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
        }
    }
}
