/*
 * Clears the loading flag, then calls the dismiss callback after a failed load.
 */
package com.telrenor.app.ui.components

import androidx.compose.runtime.MutableState

internal suspend fun dismissAfterLoadFailure(isLoadingBitmap: MutableState<Boolean>, onDismiss: () -> Unit) {
    isLoadingBitmap.value = false
    onDismiss()
}
