/*
 * Renders the notice shown when a typed phone number belongs to no registered user. It pairs an
 * SMS invite with a generic app share. Both buttons are remembered lambdas keyed on context. They
 * read phoneInputState when clicked, so a remembered lambda still uses the latest number typed. If
 * no app can take the SMS intent, the invite falls back to the same share sheet that the Share
 * button opens.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.core.utils.ShareHelper

/**
 * phoneInputState holds the number the user typed, and is read both while composing and later when
 * the button is clicked.
 */
@Composable
internal fun NotOnChitterContent(
    phoneInputState: MutableState<String>,
    context: Context
) {
    Column(
        modifier = Modifier.padding(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Default.PersonOff,
            contentDescription = null,
            modifier = Modifier.size(36.dp),
            tint = VyomTextTertiary
        )

        Spacer(Modifier.height(6.dp))

        val headerText = "Not on Chitter yet"
        Text(
            headerText,
            color = VyomTextPrimary,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold
        )

        // Shows the value untrimmed, so "  12345 " appears with its spaces, while the SMS address
        // below trims it.
        val bodyText = "${phoneInputState.value} has not registered on Chitter. Invite them to chat and voice call for free!"
        Text(
            bodyText,
            modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
            color = VyomTextSecondary,
            fontSize = 12.sp
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keyed only on context, so the lambda is rebuilt when the context changes. Typing a
            // new number does not rebuild it, and the number is read at click time.
            val smsInviteAction = remember(context) {
                {
                    try {
                        val intent = Intent(Intent.ACTION_SENDTO).apply {
                            // An input of " 12345 " gives the URI "smsto:12345", and the sms_body
                            // extra fills in a fixed invite message.
                            data = Uri.parse("smsto:${phoneInputState.value.trim()}")
                            putExtra("sms_body", "Hey, join me on Chitter to chat and voice call for free! Download the app: https://downloads.example/chitter.apk")
                        }
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        // Fall back to the share sheet when no SMS app can take the intent
                        ShareHelper.shareApp(context)
                    }
                }
            }

            // Both buttons use weight(1f), so they split the row equally after the 8dp gap: a
            // 300dp row gives each (300 - 8) / 2 = 146dp.
            Button(
                onClick = smsInviteAction,
                modifier = Modifier.weight(1f).height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan)
            ) {
                Text("Invite")
            }

            // Needs no phone number, and calls the same helper the SMS path uses as its fallback.
            val shareAction = remember(context) {
                {
                    ShareHelper.shareApp(context)
                }
            }

            // The outline uses the accent colour at half alpha, so it looks lighter than the
            // filled Invite button beside it.
            OutlinedButton(
                onClick = shareAction,
                modifier = Modifier.weight(1f).height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomElectricCyan),
                border = BorderStroke(1.dp, VyomElectricCyan.copy(alpha = 0.5f))
            ) {
                Text("Share")
            }
        }
    }
}
