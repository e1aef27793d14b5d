/*
 * Sets the shared loading flag to true, and hideLoading is the matching call that resets it.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.runtime.MutableState

fun showLoading(isLoading: MutableState<Boolean>) {
    isLoading.value = true
}
