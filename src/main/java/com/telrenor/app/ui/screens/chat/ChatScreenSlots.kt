/*
 * Each slot is built once as an object property, so every caller gets the same lambda instance on
 * every recomposition instead of a fresh one. Menu entries come in Text and Icon pairs. The
 * neutral entries use VyomTextPrimary and the destructive ones use VyomSolarCoral.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Group
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PersonRemove
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomElectricCyan
import com.telrenor.app.core.theme.VyomSolarCoral
import com.telrenor.app.core.theme.VyomTextPrimary

// Shared, non-capturing composable lambdas of the chat screen: the options menu entries, the "+"
// tile of the attachment strip and the label of the add-member button.
internal object ChatScreenSlots {
    /**
     * The menu icons pass a null contentDescription because the Text slot paired with each one
     * already names the entry for accessibility.
     */
    val searchText: @Composable () -> Unit = { Text("Search", color = VyomTextPrimary) }
    val searchIcon: @Composable () -> Unit = { Icon(Icons.Filled.Search, contentDescription = null, tint = VyomTextPrimary) }
    val sharedMediaText: @Composable () -> Unit = { Text("Shared Media", color = VyomTextPrimary) }
    val sharedMediaIcon: @Composable () -> Unit = { Icon(Icons.Filled.Image, contentDescription = null, tint = VyomTextPrimary) }
    val addMemberText: @Composable () -> Unit = { Text("Add Member", color = VyomTextPrimary) }
    val addMemberIcon: @Composable () -> Unit = { Icon(Icons.Filled.PersonAdd, contentDescription = null, tint = VyomTextPrimary) }
    val groupMembersText: @Composable () -> Unit = { Text("Group Members", color = VyomTextPrimary) }
    val groupMembersIcon: @Composable () -> Unit = { Icon(Icons.Filled.Group, contentDescription = null, tint = VyomTextPrimary) }
    // The entry runs deleteGroup, whose toast reads "Group deleted / exited".
    val deleteGroupText: @Composable () -> Unit = { Text("Delete Group", color = VyomSolarCoral, fontWeight = FontWeight.SemiBold) }
    val deleteGroupIcon: @Composable () -> Unit = { Icon(Icons.Filled.Delete, contentDescription = null, tint = VyomSolarCoral) }
    /**
     * Remove Friend shares the coral tint of Delete Group but keeps the default font weight, so
     * only Delete Group is drawn SemiBold.
     */
    val removeFriendText: @Composable () -> Unit = { Text("Remove Friend", color = VyomSolarCoral) }
    val removeFriendIcon: @Composable () -> Unit = { Icon(Icons.Filled.PersonRemove, contentDescription = null, tint = VyomSolarCoral) }
    /**
     * These two slots delegate to DeleteChatText and DeleteChatIcon rather than styling the entry
     * inline.
     */
    val deleteConversationText: @Composable () -> Unit = { DeleteChatText() }
    val deleteConversationIcon: @Composable () -> Unit = { DeleteChatIcon() }

    // Content of the 64dp "+" tile that ends the pending-attachment strip.
    val addAttachmentTileIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            // This icon carries its own description because it is the tile's only content. The Box
            // centres the 26dp icon within whatever size the tile gives it.
            Icon(Icons.Filled.Add, contentDescription = "Add attachment", modifier = Modifier.size(26.dp), tint = VyomElectricCyan)
        }
    }

    /**
     * The RowScope receiver fits the content slot of a Row-based button such as a Material3
     * Button. No color is set, so the text takes the button's content color.
     */
    val addMemberButtonLabel: @Composable RowScope.() -> Unit = {
        Text("Add", fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}
