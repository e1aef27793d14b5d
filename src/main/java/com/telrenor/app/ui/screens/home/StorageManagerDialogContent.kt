/*
 * Renders the body of a storage dialog with a header, an explanation, a button that clears the
 * video cache through VideoCacheManager, and a Close button. The caller owns isCleared, so the
 * button keeps saying "Cleared Successfully!" for as long as the caller keeps that state. Clearing
 * the cache does not dismiss the dialog; only Close calls onDismiss.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.video.VideoCacheManager

/**
 * As a ColumnScope extension it can only be called inside a Column, and it places its own padded
 * Column as a child there.
 */
@Composable
internal fun ColumnScope.StorageManagerDialogContent(
    context: Context,
    onDismiss: () -> Unit,
    isCleared: MutableState<Boolean>
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Default.Storage, null, tint = VyomSolarCoral)
            Spacer(modifier = Modifier.width(10.dp))
            Text("Storage & Media Cache", color = VyomTextPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(14.dp))
        Text(
            "Video statuses, voice messages, and media are pre-cached locally for instant playback without buffer delays.",
            color = VyomTextSecondary,
            fontSize = 13.sp
        )
        Spacer(modifier = Modifier.height(16.dp))
        // The lambda is rebuilt only when context changes, so it keeps the isCleared instance it
        // captured at that time.
        val actionClear = remember(context) {
            {
                // If clearCache throws, both the flag update and the toast are skipped, so the
                // label stays "Clear Cache" and the user sees no message.
                try {
                    VideoCacheManager.clearCache(context)
                    isCleared.value = true
                    Toast.makeText(context, "Media cache cleared successfully!", Toast.LENGTH_SHORT).show()
                } catch (_: Exception) {}
                // Ending with Unit fixes the lambda's type as () -> Unit, which is what Button's
                // onClick takes.
                Unit
            }
        }
        Button(
            onClick = actionClear,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(containerColor = VyomSolarCoral, contentColor = Color.White)
        ) {
            // This read of isCleared makes the label recompose once actionClear sets it to true.
            // Nothing here sets it back to false.
            Text(if (isCleared.value) "Cleared Successfully!" else "Clear Cache")
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Alignment.End applies within the inner Column and pushes Close to its right edge.
        TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
            Text("Close")
        }
    }
}
