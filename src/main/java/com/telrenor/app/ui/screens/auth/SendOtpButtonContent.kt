/*
 * Draws the label inside the send-code button, switching between a busy look and an idle look
 * based on the shared loading flag.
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

@Composable
internal fun RowScope.SendOtpButtonContent(isLoading: MutableState<Boolean>) {
    // Reading the state's value here ties this content to the flag, so when sendRegisterOtp sets
    // or clears it the button redraws with the matching content.
    if (isLoading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.Black,
            strokeWidth = 2.5.dp
        )
        // The RowScope receiver lays the spinner, this gap and the text out side by side.
        Spacer(Modifier.width(10.dp))
        Text(
            "Sending OTP...",
            color = Color.Black,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold
        )
    } else {
        Text(
            "Send Verification Code",
            color = Color.Black,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
