/*
 * Sets the shared avatar-upload flag to false when run is called.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class AvatarUploadFinished(private val isUploadingAvatar: MutableState<Boolean>) {
    fun run() {
        isUploadingAvatar.value = false
    }
}
