/*
 * Shows a dialog for reaching whoever is registered under a typed phone number, and offers Chat or
 * Voice Call to the user it finds. The outer composable owns four remembered states: the typed
 * text, the lookup response, an error text and a checking flag. It hands them, with the scope,
 * client and both callbacks, to ChatByPhoneNumberDialogColumnContent inside the dialog's Column.
 * The smaller composables supply the field's icons, label and placeholder, the button label that
 * switches on the checking flag, and the card for a found user. That card turns the user into a
 * chat id or a Contact for the callbacks.
 */
package com.telrenor.app.ui.screens.contacts

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomEmeraldOnline
import com.telrenor.app.core.theme.VyomSurface
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.LookupPhoneResponse
import com.telrenor.app.data.models.User
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.CoroutineScope

/** Dialog to chat with, or voice call, whoever is registered under a typed phone number. */
@Composable
internal fun ChatByPhoneNumberDialog(
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    onDismiss: () -> Unit,
    onStartChat: (userId: String) -> Unit,
    onVoiceCall: (Contact) -> Unit
) {
    // These states live only while the dialog is composed. ContactsTab stops composing it when the
    // dialog closes, so reopening starts with empty input, no result and no error.
    val phoneInput = remember { mutableStateOf("") }
    val searchResult = remember { mutableStateOf<LookupPhoneResponse?>(null) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val isChecking = remember { mutableStateOf(false) }
    // A back press or an outside tap only calls onDismiss. The dialog disappears only when the
    // caller stops composing it, as ContactsTab does by clearing its flag.
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(20.dp), color = VyomSurface) {
            Column {
                // The states are passed as MutableState holders rather than values, so the content
                // can both read and update them. Arguments are positional, so keep the order
                // matched to ChatByPhoneNumberDialogColumnContent's parameters.
                ChatByPhoneNumberDialogColumnContent(scope, apiClient, onDismiss, phoneInput, searchResult, errorMessage, isChecking, onStartChat, onVoiceCall, context)
            }
        }
    }
}

@Composable
internal fun ChatByPhoneNumberDialogCloseIcon() {
    Icon(Icons.Default.Close, contentDescription = "Close", tint = VyomTextSecondary)
}

@Composable
internal fun ChatByPhoneNumberDialogLabel() {
    Text("Mobile number")
}

@Composable
internal fun ChatByPhoneNumberDialogPlaceholder() {
    Text("e.g. +1 555 123 4567")
}

@Composable
internal fun ChatByPhoneNumberDialogLeadingIcon() {
    // A null description marks the phone icon as decorative, because the field's label already
    // names the input.
    Icon(Icons.Default.Phone, contentDescription = null, tint = VyomElectricCyan)
}

/** A small spinner while the number is being checked, else the button's label. */
@Composable
internal fun ChatByPhoneNumberDialogButtonContent(isChecking: MutableState<Boolean>) {
    // Reading isChecking.value here makes the button recompose whenever the flag flips, swapping
    // between the spinner and the label.
    if (isChecking.value) {
        CircularProgressIndicator(modifier = Modifier.size(20.dp), color = VyomCosmicCanvas, strokeWidth = 2.dp)
    } else {
        Text("Check Number", fontWeight = FontWeight.SemiBold)
    }
}

/** The registered user found for the number, with Chat and Voice Call. */
@Composable
internal fun ChatByPhoneNumberDialogUserCard(
    user: User,
    phoneInput: MutableState<String>,
    onStartChat: (String) -> Unit,
    onVoiceCall: (Contact) -> Unit
) {
    Column(modifier = Modifier.padding(14.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            AvatarView(name = user.displayName, avatarUrl = user.avatarUrl, size = 44.dp)
            Spacer(Modifier.width(12.dp))
            Column {
                Text(user.displayName, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                // The typed input is shown rather than user.phone, with only leading and trailing
                // spaces trimmed. For example, " +1 555 123 4567 " shows as "+1 555 123 4567".
                Text(phoneInput.value.trim(), color = VyomTextSecondary, fontSize = 12.sp)
                Text("On Chitter", color = VyomEmeraldOnline, fontSize = 11.sp, fontWeight = FontWeight.Medium)
            }
        }
        Spacer(Modifier.height(12.dp))
        // Each button takes weight(1f), so the two split the row equally around the 8dp gap.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Only the user id goes to onStartChat. ContactsTab's callback closes the dialog
            // before opening the chat.
            Button(
                onClick = { onStartChat(user.id) },
                modifier = Modifier.weight(1f).height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(containerColor = VyomElectricCyan, contentColor = VyomCosmicCanvas)
            ) {
                Text("Chat")
            }
            // Both contactId and userId are set to user.id. The phone falls back to the trimmed
            // input when user.phone is null, so " +15551234567 " becomes "+15551234567".
            OutlinedButton(
                onClick = {
                    onVoiceCall(
                        Contact(
                            contactId = user.id,
                            userId = user.id,
                            username = user.username,
                            phone = user.phone ?: phoneInput.value.trim(),
                            displayName = user.displayName,
                            avatarUrl = user.avatarUrl,
                            bio = user.bio
                        )
                    )
                },
                modifier = Modifier.weight(1f).height(38.dp),
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.outlinedButtonColors(contentColor = VyomElectricCyan),
                border = BorderStroke(1.dp, VyomElectricCyan.copy(alpha = 0.5f))
            ) {
                Text("Voice Call")
            }
        }
    }
}
