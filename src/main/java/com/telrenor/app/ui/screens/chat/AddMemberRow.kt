/*
 * Draws one row of the add-member list for the contact at a given index: an avatar, the display
 * name, the @username and an add button. The constructor holds the API client, conversation id,
 * context and the two shared states once. The composable invoke then builds a row for any index.
 * Pressing the button runs an AddFriendAction. On success that action replaces the conversation
 * state and removes this contact from the addable-friends state.
 */
package com.telrenor.app.ui.screens.chat

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.network.ApiClient
import com.telrenor.app.core.theme.vyomCosmicCanvas
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomSurfaceElevated
import com.telrenor.app.core.theme.vyomTextPrimary
import com.telrenor.app.core.theme.vyomTextSecondary
import com.telrenor.app.data.models.Contact
import com.telrenor.app.data.models.Conversation
import com.telrenor.app.ui.components.AvatarView
import kotlinx.coroutines.CoroutineScope

class AddMemberRow(
  private val items: List<Contact>,
  private val scope: CoroutineScope,
  private val apiClient: ApiClient,
  private val conversationId: String,
  private val context: Context,
  private val conversation: MutableState<Conversation?>,
  private val availableFriendsToAdd: MutableState<List<Contact>>,
) {

  @Composable
  operator fun invoke(
    itemScope: LazyItemScope,
    index: Int,
  ) {
    // The index must lie within items, or this lookup throws before anything is drawn.
    val friend = items[index]
    Row(
      modifier =
        Modifier
          .fillMaxWidth()
          .background(vyomSurfaceElevated, RoundedCornerShape(10.dp))
          .padding(8.dp),
      horizontalArrangement = Arrangement.Start,
      verticalAlignment = Alignment.CenterVertically,
    ) {
      AvatarView(
          name = friend.displayName,
          avatarUrl = friend.avatarUrl,
          size = 40.dp
      )
      Spacer(Modifier.width(10.dp))

      // Weight 1f gives this column all the width that the avatar and button leave over, so the
      // button stays at the right edge.
      Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        // A long display name is cut to one line with an ellipsis, so the row keeps its height.
        Text(
          text = friend.displayName,
          color = vyomTextPrimary,
          fontSize = 14.sp,
          fontWeight = FontWeight.SemiBold,
          maxLines = 1,
          overflow = TextOverflow.Ellipsis,
        )
        Text(text = "@${friend.username}", color = vyomTextSecondary, fontSize = 11.sp)
      }

      // The action is remembered so that recompositions reuse one click handler. It is rebuilt
      // only when one of the listed keys changes, for example when a different friend lands at
      // this index.
      val onAdd =
        remember(
            scope,
            apiClient,
            conversationId,
            friend,
            context,
          ) {
            AddFriendAction(
              scope,
              apiClient,
              conversationId,
              friend,
              context,
              conversation,
              availableFriendsToAdd,
            )
          }

      // The button calls the remembered action directly, so each press launches a new add request.
      Button(
        onClick = onAdd,
        modifier = Modifier.height(32.dp),
        shape = RoundedCornerShape(8.dp),
        colors =
          ButtonDefaults.buttonColors(
            containerColor = vyomElectricCyan,
            contentColor = vyomCosmicCanvas,
          ),
        contentPadding =
          PaddingValues(horizontal = 12.dp, vertical = 4.dp),
        content = ChatScreenSlots.addMemberButtonLabel,
      )
    }
  }
}
