/*
 * Draws the top row of the group members dialog: a bold title with the member count on the left
 * and a "+ Add" button on the right, spread across the full width. The composable keeps no state
 * of its own. It only writes to the MutableState holders its caller passes in. It then forwards
 * them, with the scope, client and context, to openAddMemberDialog.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.data.models.ConversationMemberDetails

import kotlinx.coroutines.CoroutineScope

@Composable
internal fun GroupMembersHeader(
    membersList: List<ConversationMemberDetails>,
    scope: CoroutineScope,
    apiClient: ApiClient,
    context: Context,
    showGroupMembersDialog: MutableState<Boolean>,
    showAddMemberDialog: MutableState<Boolean>,
    isLoadingFriends: MutableState<Boolean>,
    conversation: MutableState<Conversation?>,
    availableFriendsToAdd: MutableState<List<Contact>>,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With three entries in membersList, the title reads "Group Members (3)".
        Text(
            "Group Members (${membersList.size})",
            color = vyomTextPrimary,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        // The members dialog flag is cleared before the add-member flow starts, so the two dialogs
        // are not shown at the same time.
        TextButton(
            onClick = {
                showGroupMembersDialog.value = false
                openAddMemberDialog(
                    scope,
                    showAddMemberDialog,
                    apiClient,
                    context,
                    isLoadingFriends,
                    conversation,
                    availableFriendsToAdd,
                )
            },
        ) {
            Text("+ Add", fontSize = 14.sp)
        }
    }
}
