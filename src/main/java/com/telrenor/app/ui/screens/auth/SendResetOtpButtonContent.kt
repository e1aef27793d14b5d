/*
 * Draws the send-reset-OTP button label: a white spinner beside "Sending Code..." while isLoading
 * is true, and a plain "Send Reset OTP" label otherwise.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The RowScope receiver means this is called inside a Row-scoped lambda, such as a Button's
 * content, so the spinner and text sit side by side.
 */
@Composable
internal fun RowScope.SendResetOtpButtonContent(isLoading: MutableState<Boolean>) {
    // Reading isLoading.value here makes this recompose whenever the flag flips.
    if (isLoading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.White,
            strokeWidth = 2.5.dp
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = "Sending Code...",
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    } else {
        // The idle label is 16sp, one size larger than the 15sp loading text.
        Text(
            text = "Send Reset OTP",
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
