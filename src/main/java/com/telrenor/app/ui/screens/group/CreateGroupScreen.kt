/*
 * A Compose screen that lets the user name a group, optionally describe it, tick contacts from a
 * list fetched once from the server, and send all three to the group-creation endpoint. Its state
 * lives in remembered mutable values: the title, the description, the loaded contacts, the set of
 * chosen user ids and a busy flag. The top-bar Create action checks the title, then launches the
 * request in the screen's coroutine scope. On success it passes the new conversation id to
 * onGroupCreated. Row taps and checkbox taps both replace the same id set, so the selected-count
 * header and the checkmarks stay in step.
 */
package com.telrenor.app.ui.screens.group

import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.network.CreateGroupChatRequest
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.launch

/**
 * onBackClick is wired only to the back arrow. onGroupCreated receives the conversation id and is
 * called only when the response is successful and its body reports success; what happens next is
 * left to the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateGroupScreen(
    apiClient: ApiClient,
    onBackClick: () -> Unit,
    onGroupCreated: (String) -> Unit
) {
    val context = LocalContext.current
    // The scope is tied to this composition, so a create request still running when the screen
    // leaves composition is cancelled with it.
    val coroutineScope = rememberCoroutineScope()

    var groupTitle by remember { mutableStateOf("") }
    var groupDescription by remember { mutableStateOf("") }
    var contacts by remember { mutableStateOf<List<Contact>>(emptyList()) }
    // A set means repeated taps cannot add the same id twice. Plus and minus build a new set each
    // time, and assigning that new instance is what triggers recomposition of the header and rows.
    var selectedMemberIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    // True from the start of a create request until it finishes, and used to disable the Create
    // button so a second tap cannot send a duplicate request.
    var isLoading by remember { mutableStateOf(false) }

    // Load contacts for picking group members
    LaunchedEffect(Unit) {
        try {
            val res = apiClient.apiService.getContacts()
            // The success check comes first, so the !! below runs only when the body is non-null
            // and reports success. Any other response leaves the list empty and shows no message.
            if (res.isSuccessful && res.body()?.success == true) {
                contacts = res.body()!!.contacts
            }
        } catch (e: Exception) {
            // The contact list stays empty if loading fails
        }
    }

    Scaffold(
        containerColor = VyomCosmicCanvas,
        topBar = {
            TopAppBar(
                title = { Text("Create New Group", color = VyomTextPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "Back", tint = VyomTextPrimary)
                    }
                },
                actions = {
                    TextButton(
                        onClick = {
                            if (groupTitle.isBlank()) {
                                Toast.makeText(context, "Please enter a group title.", Toast.LENGTH_SHORT).show()
                                return@TextButton
                            }
                            
                            coroutineScope.launch {
                                isLoading = true
                                try {
                                    val request = CreateGroupChatRequest(
                                        title = groupTitle.trim(),
                                        description = groupDescription.trim(),
                                        memberIds = selectedMemberIds.toList()
                                    )
                                    val res = apiClient.apiService.createGroupChat(request)
                                    if (res.isSuccessful && res.body()?.success == true) {
                                        val conv = res.body()!!.conversation
                                        onGroupCreated(conv.id)
                                    } else {
                                        // The server's error text is shown when the body carries
                                        // one. An unsuccessful HTTP response has a null body(), so
                                        // the generic text appears instead.
                                        Toast.makeText(context, res.body()?.error ?: "Failed to create group", Toast.LENGTH_SHORT).show()
                                    }
                                } catch (e: Exception) {
                                    Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
                                } finally {
                                    // This runs on every outcome, including success after
                                    // onGroupCreated has returned, so the button is re-enabled
                                    // whenever the screen is still shown.
                                    isLoading = false
                                }
                            }
                        },
                        enabled = !isLoading
                    ) {
                        Text("Create", color = VyomElectricCyan, fontWeight = FontWeight.Bold)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = VyomCosmicCanvas)
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
        ) {
            // Inputs
            OutlinedTextField(
                value = groupTitle,
                onValueChange = { groupTitle = it },
                label = { Text("Group Name", color = VyomTextSecondary) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = VyomTextPrimary,
                    unfocusedTextColor = VyomTextPrimary,
                    focusedBorderColor = VyomElectricCyan,
                    unfocusedBorderColor = VyomBorder
                )
            )

            Spacer(modifier = Modifier.height(12.dp))

            OutlinedTextField(
                value = groupDescription,
                onValueChange = { groupDescription = it },
                label = { Text("Description (optional)", color = VyomTextSecondary) },
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = VyomTextPrimary,
                    unfocusedTextColor = VyomTextPrimary,
                    focusedBorderColor = VyomElectricCyan,
                    unfocusedBorderColor = VyomBorder
                )
            )

            Spacer(modifier = Modifier.height(20.dp))

            // The count is read from the current set, so it updates on every toggle. For example,
            // ticking two contacts shows "(2 selected)".
            Text("Add Participants (${selectedMemberIds.size} selected)", color = VyomTextSecondary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(8.dp))

            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // Keying by userId keeps each row's identity stable when the list changes. userIds
                // must be unique within contacts, because LazyColumn rejects duplicate keys.
                items(contacts, key = { it.userId }) { contact ->
                    val isSelected = selectedMemberIds.contains(contact.userId)
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // isSelected is the value captured when this row was composed.
                                // Every toggle recomposes the row, so the next tap sees the
                                // updated value. The checkbox below uses its new checked value
                                // instead.
                                selectedMemberIds = if (isSelected) {
                                    selectedMemberIds - contact.userId
                                } else {
                                    selectedMemberIds + contact.userId
                                }
                            }
                            .padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AvatarView(name = contact.displayName, avatarUrl = contact.avatarUrl, size = 44.dp)
                        Spacer(modifier = Modifier.width(12.dp))
                        // Weight 1f gives the name column all the width left over, which pushes
                        // the checkbox to the row's end.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(contact.displayName, color = VyomTextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                            Text("@${contact.username}", color = VyomTextSecondary, fontSize = 12.sp)
                        }
                        Checkbox(
                            checked = isSelected,
                            onCheckedChange = {
                                selectedMemberIds = if (it) selectedMemberIds + contact.userId else selectedMemberIds - contact.userId
                            },
                            colors = CheckboxDefaults.colors(
                                checkedColor = VyomElectricCyan,
                                checkmarkColor = VyomCosmicCanvas
                            )
                        )
                    }
                    // The 68dp start inset is wider than the 44dp avatar plus the 12dp gap, so the
                    // divider begins under the text column rather than under the avatar.
                    HorizontalDivider(
                        modifier = Modifier.padding(start = 68.dp),
                        thickness = 0.5.dp,
                        color = VyomBorder
                    )
                }
            }
        }
    }
}
