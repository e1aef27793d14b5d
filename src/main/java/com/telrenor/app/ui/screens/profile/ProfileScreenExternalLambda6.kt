package com.telrenor.app.ui.screens.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * Callback that hands a selected file, together with the captured screen state, to the profile screen.
 */
class ProfileScreenExternalLambda6(
    val pickedState: MutableState<File?>,
    val file: File,
    val scope: CoroutineScope,
    val uploadingState: MutableState<Boolean>,
    val context: Context,
    val apiClient: ApiClient,
    val sessionManager: SessionManager,
    val errorState: MutableState<String?>
) : (File) -> Unit {
  /**
   * Forwards every captured value to handlePickedFile, with the file passed to invoke placed last
   * and kept separate from the captured `file`.
   */
  public override fun invoke(picked: File): Unit = handlePickedFile(pickedState, file, scope,
      uploadingState, context, apiClient, sessionManager, errorState, picked)
}
