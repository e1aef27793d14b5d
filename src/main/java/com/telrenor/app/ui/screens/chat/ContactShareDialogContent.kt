/*
 * Renders the body of a contact-sharing dialog that has two modes: a list of saved phone contacts
 * with search, and a form for typing a name and phone number by hand. The caller owns all mutable
 * values (mode flag, permission flag, loading flag, search text, manual fields) as MutableState
 * objects; this code reads them to choose what to draw and writes them back on user input, which
 * triggers recomposition. The caller also supplies the already-prepared contact list. Both paths
 * end in the same onShareContact(name, phone) callback. The permission and picker launchers are
 * only started here; their results are not handled in this class.
 */
package com.telrenor.app.ui.screens.chat

import android.Manifest
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomBorder
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.core.utils.PhoneContact
import com.telrenor.app.data.models.Contact

/**
 * Holds the dialog's inputs, so one instance can be built with the caller's state and launchers
 * and then composed. Every MutableState parameter is shared with the caller, so a write here, such
 * as clearing the search, is also visible to the caller. filteredContacts and friendsList are
 * plain lists read on each composition and are never changed here.
 */
internal class ContactShareDialogContent(
    private val filteredContacts: List<PhoneContact>,
    private val onShareContact: (String, String) -> Unit,
    private val onDismissRequest: () -> Unit,
    private val showManualEntry: MutableState<Boolean>,
    private val hasContactsPermission: MutableState<Boolean>,
    private val searchQuery: MutableState<String>,
    private val systemContactPickerLauncher: ManagedActivityResultLauncher<Void?, Uri?>,
    private val contactPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val isLoadingContacts: MutableState<Boolean>,
    private val friendsList: List<Contact>,
    private val manualName: MutableState<String>,
    private val manualPhone: MutableState<String>
) {
    /**
     * Member extension operator, so it can only be called where both this instance and a
     * ColumnScope receiver are in scope. The inner Column supplies its own ColumnScope, and every
     * weight(1f) below is measured against that Column, which fills the space it is given.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.fillMaxSize().padding(18.dp)) {
            // Header: icon, title, subtitle and close button
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // clip comes before background so the tinted fill is cut to the circle; in the
                // reverse order a square would be painted.
                Box(
                    modifier = Modifier
                        .size(42.dp)
                        .clip(CircleShape)
                        .background(Color(0xFF2979FF).copy(alpha = 0.2f)),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = Color(0xFF2979FF)
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                // weight(1f) lets the title block take all width left after the icon and spacer,
                // which pushes the close button to the far end of the row.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "Share Contact",
                        color = VyomTextPrimary,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Checks run in a fixed order: manual mode wins, then the permission flag. For
                    // example, with permission granted and three entries in filteredContacts, the
                    // subtitle reads "3 saved contacts found". The count is the size of the list
                    // as passed in, so it follows whatever narrowing the caller applies for the
                    // search text, and it can read 0 while loading is still in progress.
                    Text(
                        text = if (showManualEntry.value) {
                            "Enter contact details manually"
                        } else if (hasContactsPermission.value) {
                            "${filteredContacts.size} saved contacts found"
                        } else {
                            "Access saved phone numbers"
                        },
                        color = VyomTextSecondary,
                        fontSize = 12.sp
                    )
                }
                // Dismissal is only reported to the caller. No state is reset here, so the search
                // text and manual fields keep their values in the caller-owned state.
                IconButton(onClick = onDismissRequest) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close",
                        tint = VyomTextSecondary
                    )
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Tab switch between phone contacts and manual entry
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(12.dp))
                    .background(VyomCosmicCanvas)
                    .padding(4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // Both tab buttons read the same Boolean, so exactly one is drawn with the accent
                // fill and the other is transparent. Switching tabs only flips the flag. It clears
                // neither the search text nor the manual fields.
                Button(
                    onClick = { showManualEntry.value = false },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (!showManualEntry.value) Color(0xFF2979FF) else Color.Transparent,
                        contentColor = if (!showManualEntry.value) Color.White else VyomTextSecondary
                    ),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    Text(text = "Phone Contacts")
                }
                Button(
                    onClick = { showManualEntry.value = true },
                    modifier = Modifier.weight(1f),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = if (showManualEntry.value) Color(0xFF2979FF) else Color.Transparent,
                        contentColor = if (showManualEntry.value) Color.White else VyomTextSecondary
                    ),
                    contentPadding = PaddingValues(vertical = 8.dp)
                ) {
                    Text(text = "Enter Manually")
                }
            }
            Spacer(modifier = Modifier.height(14.dp))
            // Phone-contacts mode when the flag is false. Otherwise the else branch at the end
            // draws the manual form.
            if (!showManualEntry.value) {
                // Each keystroke only writes searchQuery. The rows shown come solely from
                // filteredContacts, so the result changes only when the caller recomputes that
                // list from the new query.
                OutlinedTextField(
                    value = searchQuery.value,
                    onValueChange = { searchQuery.value = it },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text(
                            text = "Enter saved contact name",
                            color = VyomTextTertiary,
                            fontSize = 13.sp
                        )
                    },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            tint = VyomTextSecondary
                        )
                    },
                    trailingIcon = {
                        if (searchQuery.value.isNotEmpty()) {
                            // The trailing icon depends on whether the query is empty, not blank.
                            // A query of only spaces still shows this clear button instead of the
                            // picker button.
                            IconButton(onClick = { searchQuery.value = "" }) {
                                Icon(
                                    imageVector = Icons.Default.Close,
                                    contentDescription = "Clear search",
                                    tint = VyomTextSecondary
                                )
                            }
                        } else {
                            // The launcher's input type is Void?, so null is the only argument it
                            // can take. The picked Uri goes to the launcher's own result callback,
                            // not to this class.
                            IconButton(onClick = { systemContactPickerLauncher.launch(null) }) {
                                Icon(
                                    imageVector = Icons.Default.AccountBox,
                                    contentDescription = "Open phone contacts",
                                    tint = Color(0xFF2979FF)
                                )
                            }
                        }
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = VyomTextPrimary,
                        unfocusedTextColor = VyomTextPrimary,
                        focusedContainerColor = VyomCosmicCanvas,
                        unfocusedContainerColor = VyomCosmicCanvas,
                        focusedBorderColor = Color(0xFF2979FF),
                        unfocusedBorderColor = VyomBorder
                    )
                )
                Spacer(modifier = Modifier.height(12.dp))
                // The order of checks matters. Missing permission is checked before loading, so
                // the prompt appears even if the loading flag is set. Loading is checked before
                // emptiness, so an empty list during a load shows the spinner rather than the "no
                // contacts" message.
                if (!hasContactsPermission.value) {
                    // weight(1f) gives this panel all the height left below the search field, and
                    // the Box centres the prompt in it. The loading and empty panels below use the
                    // same layout.
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(60.dp)
                                    .clip(CircleShape)
                                    .background(Color(0xFF2979FF).copy(alpha = 0.15f)),
                                contentAlignment = Alignment.Center
                            ) {
                                // contentDescription is null because the icon is decorative and
                                // the text below carries the meaning.
                                Icon(
                                    imageVector = Icons.Default.Phone,
                                    contentDescription = null,
                                    modifier = Modifier.size(32.dp),
                                    tint = Color(0xFF2979FF)
                                )
                            }
                            Text(
                                text = "Permission Required",
                                color = VyomTextPrimary,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = "Allow Chitter to access your phone contacts so you can quickly search and send saved phone numbers.",
                                color = VyomTextSecondary,
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )
                            // This only starts the READ_CONTACTS request. hasContactsPermission is
                            // not set from the result here, so the panel stays until the caller
                            // updates that flag.
                            Button(
                                onClick = { contactPermissionLauncher.launch(Manifest.permission.READ_CONTACTS) },
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2979FF))
                            ) {
                                Text(text = "Allow Access")
                            }
                            // Gives a second route through the system picker that does not go
                            // through the permission request, which keeps the panel usable if
                            // permission is refused.
                            OutlinedButton(
                                onClick = { systemContactPickerLauncher.launch(null) },
                                shape = RoundedCornerShape(12.dp),
                                border = BorderStroke(1.dp, VyomBorder)
                            ) {
                                Text(text = "Pick from Contacts", color = VyomTextPrimary)
                            }
                        }
                    }
                } else if (isLoadingContacts.value) {
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(10.dp)
                        ) {
                            // Indeterminate spinner; it stays until the caller clears
                            // isLoadingContacts.
                            CircularProgressIndicator(
                                modifier = Modifier.size(36.dp),
                                color = Color(0xFF2979FF)
                            )
                            Text(
                                text = "Loading saved contacts...",
                                color = VyomTextSecondary,
                                fontSize = 13.sp
                            )
                        }
                    }
                } else if (filteredContacts.isEmpty()) {
                    Box(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        contentAlignment = Alignment.Center
                    ) {
                        Column(
                            modifier = Modifier.padding(16.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            Icon(
                                imageVector = Icons.Default.Person,
                                contentDescription = null,
                                modifier = Modifier.size(40.dp),
                                tint = VyomTextTertiary
                            )
                            // This uses isNotBlank, while the clear button above uses isNotEmpty.
                            // With a query of "  " and no results, the clear button is shown but
                            // the message is the generic "No saved contacts found on phone". With
                            // "ab" it reads No contact found for "ab".
                            Text(
                                text = if (searchQuery.value.isNotBlank()) {
                                    "No contact found for \"" + searchQuery.value + "\""
                                } else {
                                    "No saved contacts found on phone"
                                },
                                color = VyomTextSecondary,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center
                            )
                            // Offers the system picker as a way out when the list is empty,
                            // whether or not a search is active.
                            TextButton(onClick = { systemContactPickerLauncher.launch(null) }) {
                                Text(text = "Open Phone Contacts")
                            }
                        }
                    }
                } else {
                    // The list takes the remaining height and scrolls inside it, so a long contact
                    // list never pushes the dialog past its bounds.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().weight(1f),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each row's key joins id, name and phone with underscores; for example id
                        // 7, name "A" and phone "555" give "7_A_555". LazyColumn rejects duplicate
                        // keys, so the list must not hold two entries that match in all three
                        // fields. Tapping a row shares at once with the name and phone as stored,
                        // without the trim or the "Contact" fallback used on the manual path.
                        // clickable is applied before padding, so the padded area also responds to
                        // taps.
                        items(
                            filteredContacts,
                            key = { it.id.toString() + "_" + it.name + "_" + it.phoneNumber }
                        ) { contact ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(VyomCosmicCanvas)
                                    .clickable { onShareContact(contact.name, contact.phoneNumber) }
                                    .padding(12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Shows only name and number; the id is used just for the key
                                // above.
                                Column {
                                    Text(
                                        text = contact.name,
                                        color = VyomTextPrimary,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.SemiBold
                                    )
                                    Text(
                                        text = contact.phoneNumber,
                                        color = VyomTextSecondary,
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // weight(1f) makes the form fill the height below the tabs, so the share button
                // can sit at the bottom through the weighted child that comes before it.
                Column(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    OutlinedTextField(
                        value = manualName.value,
                        onValueChange = { manualName.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(text = "Contact name", color = VyomTextTertiary) },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Person,
                                contentDescription = null,
                                tint = VyomTextSecondary
                            )
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = VyomTextPrimary,
                            unfocusedTextColor = VyomTextPrimary,
                            focusedContainerColor = VyomCosmicCanvas,
                            unfocusedContainerColor = VyomCosmicCanvas,
                            focusedBorderColor = Color(0xFF2979FF),
                            unfocusedBorderColor = VyomBorder
                        )
                    )
                    // Accepts any text; there is no keyboard type or format check, and the value
                    // is only trimmed when shared.
                    OutlinedTextField(
                        value = manualPhone.value,
                        onValueChange = { manualPhone.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(text = "Phone number", color = VyomTextTertiary) },
                        leadingIcon = {
                            Icon(
                                imageVector = Icons.Default.Phone,
                                contentDescription = null,
                                tint = VyomTextSecondary
                            )
                        },
                        singleLine = true,
                        shape = RoundedCornerShape(14.dp),
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = VyomTextPrimary,
                            unfocusedTextColor = VyomTextPrimary,
                            focusedContainerColor = VyomCosmicCanvas,
                            unfocusedContainerColor = VyomCosmicCanvas,
                            focusedBorderColor = Color(0xFF2979FF),
                            unfocusedBorderColor = VyomBorder
                        )
                    )
                    // The friends section appears only when friendsList has entries. In either
                    // branch one child carries weight(1f), which keeps the share button pinned to
                    // the bottom.
                    if (friendsList.isNotEmpty()) {
                        Text(
                            text = "Or pick from Chitter friends:",
                            color = VyomTextSecondary,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        // Takes the space between the text fields and the button and scrolls
                        // within it.
                        LazyColumn(
                            modifier = Modifier.fillMaxWidth().weight(1f),
                            verticalArrangement = Arrangement.spacedBy(6.dp)
                        ) {
                            // No key is given, so rows are identified by their position in
                            // friendsList.
                            items(friendsList) { friend ->
                                // Picking a friend fills the manual fields
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(VyomCosmicCanvas)
                                        .clickable {
                                            // Overwrites both fields with the friend's values but
                                            // does not share. The user still has to press the
                                            // share button, and can edit the values first.
                                            manualName.value = friend.displayName
                                            manualPhone.value = friend.phone ?: ""
                                        }
                                        .padding(10.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Person,
                                        contentDescription = null,
                                        modifier = Modifier.size(20.dp),
                                        tint = Color(0xFF2979FF)
                                    )
                                    Spacer(modifier = Modifier.width(10.dp))
                                    Text(
                                        text = friend.displayName,
                                        color = VyomTextPrimary,
                                        fontSize = 14.sp
                                    )
                                }
                            }
                        }
                    } else {
                        // Empty weighted spacer that stands in for the friends list so the button
                        // stays at the bottom.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                    // Enabled once the number has non-blank text, so a number with no name can be
                    // shared but a name with no number cannot. submitManualContact checks the same
                    // condition again before calling back.
                    Button(
                        onClick = { submitManualContact(onShareContact, manualName, manualPhone) },
                        modifier = Modifier.fillMaxWidth().height(46.dp),
                        enabled = manualPhone.value.isNotBlank(),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2979FF))
                    ) {
                        Text(text = "Share Contact")
                    }
                }
            }
        }
    }

    // Shares the typed contact; a blank name falls back to "Contact"
    private fun submitManualContact(
        shareContact: (String, String) -> Unit,
        nameState: MutableState<String>,
        phoneState: MutableState<String>
    ) {
        // The guard repeats the button's enabled rule, so a call with a blank number does
        // nothing. The fallback is chosen before trimming. For example, name "  " and phone " 555
        // " give ("Contact", "555"), while name " B " and an empty phone share nothing. The
        // fields are not cleared after sharing.
        if (phoneState.value.isNotBlank()) {
            shareContact.invoke(
                (if (nameState.value.isBlank()) "Contact" else nameState.value).trim(),
                phoneState.value.trim()
            )
        }
    }
}
