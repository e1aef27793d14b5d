/*
 * Sets the shared avatar-upload flag to true when run is called.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal class AvatarUploadStarted(private val isUploadingAvatar: MutableState<Boolean>) {
    fun run() {
        isUploadingAvatar.value = true
    }
}
