/*
 * Sets the shared avatar busy flag to false when photo removal ends.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal suspend fun removeAvatarPhotoFinished(isUploadingAvatar: MutableState<Boolean>) {
    isUploadingAvatar.value = false
}
