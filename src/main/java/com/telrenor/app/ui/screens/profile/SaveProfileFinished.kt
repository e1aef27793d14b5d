/*
 * Clears the profile save loading flag once the save ends.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal suspend fun saveProfileFinished(isLoading: MutableState<Boolean>) {
    isLoading.value = false
}
