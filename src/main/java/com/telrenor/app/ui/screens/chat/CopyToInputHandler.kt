package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Copies every edit into state unchanged, with no trimming or limit.
 */
internal class InputTextChangeHandler(
    private val inputText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        inputText.value = text
    }
}
