package com.telrenor.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Callback that hands the cropped photo, together with the captured screen state, to handlePickedFile.
 */
class CroppedAvatarUpload(
    val pickedState: MutableState<File?>,
    val avatarFile: File,
    val scope: CoroutineScope,
    val uploadingState: MutableState<Boolean>,
    val context: Context,
    val apiClient: ApiClient,
    val sessionManager: SessionManager,
    val errorState: MutableState<String?>
) : (File) -> Unit {
  /**
   * Forwards every captured value to handlePickedFile, with the cropped photo passed to invoke placed last
   * and kept separate from the captured `avatarFile`.
   */
  public override fun invoke(croppedPhoto: File): Unit = handlePickedFile(pickedState, avatarFile, scope,
      uploadingState, context, apiClient, sessionManager, errorState, croppedPhoto)
}
