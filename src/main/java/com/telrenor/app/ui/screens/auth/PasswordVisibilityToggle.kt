/*
 * Draws an icon button that flips a caller-owned Boolean state on each tap. It shows the open-eye
 * icon while the state is true and the crossed-out eye while it is false.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.VyomTextTertiary

@Composable
internal fun PasswordVisibilityToggle(passwordVisible: MutableState<Boolean>) {
    // The inverted value is written back into the shared MutableState, so every composable that
    // reads it recomposes, including this icon.
    IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
        Icon(
            imageVector = if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = null,
            tint = VyomTextTertiary
        )
    }
}
