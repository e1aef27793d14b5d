/*
 * Renders a full-screen column with a top app bar above the ContactsTab, and wires the tab's chat,
 * voice-call and video-call actions to the caller's callbacks. Each of the three actions first
 * sets showContactsDialog to false, so the dialog closes before navigation or a call begins.
 * Picking a chat launches a coroutine in the caller's scope that asks the API for a direct
 * conversation, takes a title and avatar from the other member, and passes them to
 * onConversationClick. Failures show only as short toasts. Call actions build a User from the
 * Contact and pass a flag that is false for voice and true for video.
 */
package com.telrenor.app.ui.screens.home

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.storage.SessionManager
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.User
import com.telrenor.app.realtime.VyomWebSocketManager
import com.telrenor.app.ui.screens.contacts.ContactsTab
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Full-screen contacts picker shown from the home screen. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactsDialogContent(
    apiClient: ApiClient,
    sessionManager: SessionManager,
    webSocketManager: VyomWebSocketManager,
    scope: CoroutineScope,
    onConversationClick: (String, String, String?, String) -> Unit,
    context: Context,
    onCallClick: (User, Boolean) -> Unit,
    showContactsDialog: MutableState<Boolean>
) {
    Column(modifier = Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text("Contacts") },
            navigationIcon = { ContactsDialogCloseButton(showContactsDialog)() },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
        )
        // weight(1f) makes the tab take all height left under the app bar, and it can only be used
        // inside the Column's scope.
        val contactsTabModifier = Modifier
            .fillMaxWidth()
            .weight(1f)
        val onDirectChatSelected: (String) -> Unit = { targetUserId ->
            showContactsDialog.value = false
            scope.launch {
                try {
                    val response = apiClient.getApiService().getOrCreateDirectChat(
                        mapOf("targetUserId" to targetUserId)
                    )
                    // Both checks matter: an HTTP success whose body says success=false goes to
                    // the error toast. A null body also goes there, because null == true is false,
                    // and the toast then shows "Unable to open chat".
                    if (response.isSuccessful && response.body()?.success == true) {
                        val conv = response.body()!!.conversation
                        val currentUserId = sessionManager.getCurrentUser()?.id ?: ""
                        val otherMember = conv.getEffectiveOtherMember(currentUserId)
                        // The title prefers the other member's display name, then their username,
                        // then the conversation title. For example, a member with no display name
                        // but a username set shows the username.
                        val directChatTitle = (otherMember?.displayName ?: otherMember?.username ?: conv.title)
                        val directChatAvatar = otherMember?.avatarUrl ?: conv.iconUrl
                        onConversationClick(conv.id, directChatTitle, directChatAvatar, targetUserId)
                    } else {
                        Toast.makeText(context, response.body()?.error ?: "Unable to open chat", Toast.LENGTH_SHORT).show()
                    }
                } catch (e: Exception) {
                    // Any exception from the request or from reading the body ends here, and the
                    // toast shows its message.
                    Toast.makeText(context, "Network error: ${e.message}", Toast.LENGTH_SHORT).show()
                }
            }
        }
        // The voice and video handlers differ only in the Boolean passed to onCallClick: false
        // here, true in the handler below.
        val onVoiceCallClick: (Contact) -> Unit = { contact ->
            showContactsDialog.value = false
            val contactUser = User(
                id = contact.userId,
                username = contact.username,
                phone = contact.phone,
                displayName = contact.displayName
            )
            onCallClick(contactUser, false)
        }
        
        val onVideoCallClick: (Contact) -> Unit = { contact ->
            showContactsDialog.value = false
            val contactUser = User(
                id = contact.userId,
                username = contact.username,
                phone = contact.phone,
                displayName = contact.displayName
            )
            onCallClick(contactUser, true)
        }
        
        ContactsTab(
            apiClient = apiClient,
            sessionManager = sessionManager,
            webSocketManager = webSocketManager,
            modifier = contactsTabModifier,
            onDirectChatSelected = onDirectChatSelected,
            onCallClick = onVoiceCallClick,
            onVideoCallClick = onVideoCallClick
        )
    }
}
