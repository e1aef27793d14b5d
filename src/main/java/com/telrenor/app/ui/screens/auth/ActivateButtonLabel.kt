/*
 * Draws the inside of the activate button from the shared isLoading flag. While the flag is true
 * it shows a 20 dp white spinner, a 10 dp gap and a saving message. Otherwise it shows the plain
 * action text.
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

// Content of the activate button: a spinner while saving, otherwise the label.
class ActivateButtonLabel(private val isLoading: MutableState<Boolean>) {
    /**
     * As a RowScope extension it can only be called inside a row-style content lambda such as a
     * Button's, which lines up the spinner, spacer and text side by side.
     */
    @Composable
    fun RowScope.Label() {
                        // Reading isLoading.value here makes the label recompose whenever
                        // ActivateAccountAction toggles it.
                        if (isLoading.value) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.5.dp)
                            Spacer(Modifier.width(10.dp))
                            Text("Saving Account...", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                        } else {
                            Text("Complete & Set Password", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        }
    }
}
