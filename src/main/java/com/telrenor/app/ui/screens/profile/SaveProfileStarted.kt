/*
 * Sets the profile save loading flag to true as saving begins.
 */
package com.telrenor.app.ui.screens.profile

import androidx.compose.runtime.MutableState

internal suspend fun saveProfileStarted(isLoading: MutableState<Boolean>) {
    isLoading.value = true
}
