/*
 * Fills a button row with content that switches on a shared loading flag. While the flag is true
 * it shows a small black spinner and "Signing in...", and otherwise a bold "Sign In" label with a
 * forward arrow. It is the same MutableState that signIn sets and clears, so the content swaps
 * back once the request ends.
 */
package com.telrenor.app.ui.screens.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun RowScope.SignInButtonContent(loading: MutableState<Boolean>) {
    // Reading loading.value subscribes this composable, so it recomposes whenever the flag
    // changes.
    if (loading.value) {
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = Color.Black,
            strokeWidth = 2.5.dp
        )
        // The spacing differs between branches: 10dp after the spinner, 8dp before the arrow.
        Spacer(Modifier.width(10.dp))
        Text("Signing in...", color = Color.Black, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    } else {
        Text("Sign In", color = Color.Black, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.width(8.dp))
        // The auto-mirrored arrow flips to point left in right-to-left layouts.
        Icon(
            Icons.AutoMirrored.Filled.ArrowForward,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.Black
        )
    }
}
