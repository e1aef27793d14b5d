/*
 * Adds the five Tools-tab cards to a lazy list, one item each, in the order they are emitted. Each
 * card gets only its own value and click callback, so the screen that owns the state supplies
 * every value and handler.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.lazy.LazyListScope
import com.telrenor.app.data.models.User

/**
 * Items of the Tools tab: the profile card, then the friend-requests, contacts, privacy and storage
 * cards.
 */
internal fun LazyListScope.toolsTabItems(
    onProfileClick: () -> Unit,
    user: User?,
    pendingRequestsCount: Int,
    onFriendRequestsClick: () -> Unit,
    contactsCount: Int,
    onContactsClick: () -> Unit,
    onPrivacyClick: () -> Unit,
    onStorageClick: () -> Unit
) {
    // user may be null and is passed to ProfileCardItem as it is.
    item { ProfileCardItem(onProfileClick = onProfileClick, currentUser = user) }
    item { FriendRequestsItem(pendingRequestsCount = pendingRequestsCount, onFriendRequestsClick = onFriendRequestsClick) }
    item { ContactsItem(contactsCount = contactsCount, onContactsClick = onContactsClick) }
    item { PrivacyItem(onPrivacyClick = onPrivacyClick) }
    item { StorageItem(onStorageClick = onStorageClick) }
}
