package com.telrenor.app.ui.screens.chat

import androidx.compose.runtime.MutableState

/**
 * Puts a message's text into the input unchanged, with no trimming or limit.
 */
internal class CopyToInputHandler(
    private val inputText: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(text: String) {
        inputText.value = text
    }
}
