package com.telrenor.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

/** The signed-in user's avatar: [AvatarView] with the user's nickname for the initials. */
@Composable
fun UserAvatar(imageUrl: String?, nickname: String, size: Dp) {
    AvatarView(name = nickname, avatarUrl = imageUrl, size = size)
}
