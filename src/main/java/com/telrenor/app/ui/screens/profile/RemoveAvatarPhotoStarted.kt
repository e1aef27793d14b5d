/*
 * Sets the shared avatar busy flag to true as photo removal begins.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal suspend fun removeAvatarPhotoStarted(isUploadingAvatar: MutableState<Boolean>) {
    isUploadingAvatar.value = true
}
