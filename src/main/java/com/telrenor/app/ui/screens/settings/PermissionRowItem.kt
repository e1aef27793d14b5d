/*
 * Draws one settings row for a permission: an icon, a title and a subtitle on the left, and the
 * permission state on the right. The caller decides whether the permission is granted and what a
 * request does. This row only chooses between a static "Granted" label and a "Grant" button that
 * calls onRequest. A thin divider follows each row.
 */
package com.telrenor.app.ui.screens.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary

/**
 * One runtime permission: a green "Granted" mark once it is held, otherwise a "Grant" button that
 * calls onRequest.
 */
@Composable
fun PermissionRowItem(icon: ImageVector, title: String, subtitle: String, granted: Boolean, onRequest: () -> Unit) {
    // The padding sits on the Row itself, so the whole row, including the trailing status, is
    // inset by 16 dp at the sides.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(imageVector = icon, contentDescription = null, tint = VyomElectricCyan, modifier = Modifier.size(24.dp))
        Spacer(modifier = Modifier.width(16.dp))
        // The weight gives the text column all the space left over, which pushes the status or
        // button to the far end.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            Text(text = subtitle, color = VyomTextSecondary, fontSize = 12.sp)
        }
        // The label has no click handler, so a granted row offers no action.
        if (granted) {
            Icon(Icons.Filled.CheckCircle, contentDescription = null, tint = VyomEmeraldOnline, modifier = Modifier.size(18.dp))
            Spacer(modifier = Modifier.width(4.dp))
            Text("Granted", color = VyomEmeraldOnline, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
        } else {
            TextButton(onClick = onRequest) {
                Text("Grant", color = VyomElectricCyan, fontWeight = FontWeight.Bold)
            }
        }
    }
    // The start inset is 16 dp of padding plus a 24 dp icon plus a 16 dp spacer, which gives 56
    // dp. The divider therefore lines up with the title text.
    HorizontalDivider(
        modifier = Modifier.padding(start = 56.dp),
        thickness = 0.5.dp,
        color = VyomBorder
    )
}
