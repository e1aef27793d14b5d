package com.telrenor.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.vyomTextTertiary

/**
 * Flips the shared flag that the caller's field reads to mask or reveal the password. The icon
 * reflects the current state.
 */
@Composable
internal fun PasswordVisibilityToggle(isPasswordVisible: MutableState<Boolean>) {
    IconButton(onClick = { isPasswordVisible.value = !isPasswordVisible.value }) {
        Icon(
            imageVector = if (isPasswordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = null,
            tint = vyomTextTertiary
        )
    }
}
