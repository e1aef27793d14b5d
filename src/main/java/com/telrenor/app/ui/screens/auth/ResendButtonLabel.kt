/*
 * Picks the resend button's text and color from resendCooldown. Above zero it shows the seconds
 * left in the tertiary color. At zero it shows the resend prompt in cyan.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextTertiary

// Content of the resend button: shows the remaining cooldown while it runs.
class ResendButtonLabel(private val resendCooldown: MutableState<Int>) {
    @Composable
    fun RowScope.Label() {
                                    // Reading resendCooldown.value here makes the text recompose
                                    // each time the count changes.
                                    Text(
                                        if (resendCooldown.value > 0) "Resend in ${resendCooldown.value}s" else "Resend OTP",
                                        color = if (resendCooldown.value == 0) vyomElectricCyan else vyomTextTertiary
                                    )
    }
}
