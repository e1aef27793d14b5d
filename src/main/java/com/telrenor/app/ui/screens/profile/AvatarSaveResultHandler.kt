/*
 * Turns a profile-photo save response into feedback: a successful reply stores the returned user
 * in the session with a short toast, and anything else shows a long error toast.
 */
package com.telrenor.app.ui.screens.profile

import android.content.Context
import android.widget.Toast
import com.telrenor.app.core.network.UserResponse
import com.telrenor.app.core.storage.SessionManager
import retrofit2.Response

internal class AvatarSaveResultHandler(
    private val res: Response<UserResponse>,
    private val sessionManager: SessionManager,
    private val context: Context
) {
    fun run() {
        // All three checks must hold, so a 2xx reply without success true or without a user counts
        // as failure.
        val isSuccess = res.isSuccessful && res.body()?.success == true && res.body()?.user != null;
        if (isSuccess) {
            res.body()?.user?.let { updatedUser ->
                sessionManager.setCurrentUser(updatedUser);
                Toast.makeText(context, "Profile photo updated successfully!", Toast.LENGTH_SHORT).show();
            };
        } else {
            // Retrofit leaves body() null for non-2xx replies, so those get the fallback text.
            val errMsg = res.body()?.error ?: "Failed to save profile photo";
            Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
        };
    }
}
