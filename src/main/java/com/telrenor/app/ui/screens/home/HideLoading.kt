/*
 * Clears the shared loading flag that showLoading sets, and readers of the state recompose.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState

fun hideLoading(isLoading: MutableState<Boolean>) {
    isLoading.value = false
}
