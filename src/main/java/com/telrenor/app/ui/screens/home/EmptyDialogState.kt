/*
 * Draws a centred empty-state placeholder in a column that fills its parent: a tinted 48 dp icon,
 * a bold title and a subtitle. Callers pass the icon and both strings, and the composable keeps no
 * state.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.core.theme.vyomTextTertiary

// Centred placeholder for an empty list: icon, title and a short explanation.
@Composable
internal fun EmptyDialogState(icon: ImageVector, title: String, subtitle: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // contentDescription is null, so accessibility services skip the icon and read only the
        // two texts.
        Icon(icon, contentDescription = null, tint = vyomTextTertiary, modifier = Modifier.size(48.dp))
        Spacer(modifier = Modifier.height(12.dp))
        Text(title, color = vyomTextPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Spacer(modifier = Modifier.height(6.dp))
        // Only the subtitle sets TextAlign.Center, so a subtitle that wraps stays centred line by
        // line. A title that wraps is aligned within its own width instead.
        Text(subtitle, color = vyomTextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
    }
}
