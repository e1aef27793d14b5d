/*
 * Applies the server reply to an avatar removal. A success that carries a user clears the local
 * avatar file and Uri, then stores that user in the session; any other reply only shows a failure
 * toast.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.UserResponse
import com.telrenor.app.core.storage.SessionManager
import java.io.File
import retrofit2.Response

internal suspend fun removeAvatarPhotoResult(res: Response<UserResponse>, localAvatarFile: File, sessionManager: SessionManager, context: Context, localAvatarUriState: MutableState<Uri?>) {
    when {
        res.isSuccessful && res.body()?.success == true && res.body()?.user != null -> {
            try {
                // Deletion errors are swallowed, so a leftover local file never stops the Uri
                // reset or the session update.
                if (localAvatarFile.exists()) localAvatarFile.delete()
            } catch (_: Exception) { }
            localAvatarUriState.value = null
            sessionManager.setCurrentUser(res.body()?.user)
            Toast.makeText(context, "Profile photo removed", Toast.LENGTH_SHORT).show()
        }
        else -> Toast.makeText(context, "Failed to remove photo", Toast.LENGTH_SHORT).show()
    }
}
