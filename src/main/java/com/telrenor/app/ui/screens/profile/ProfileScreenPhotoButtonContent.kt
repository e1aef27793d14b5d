/*
 * Draws the icon and label inside a row for adding or changing the profile photo. The label
 * depends on whether the user already has a saved avatar or a locally picked image.
 */
package com.telrenor.app.ui.screens.profile

import android.net.Uri
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.data.models.User

@Composable
fun RowScope.ProfileScreenPhotoButtonContent(userState: State<User?>, localAvatarUriState: MutableState<Uri?>) {
    // The icon only decorates the label beside it, so it has no content description for screen
    // readers.
    Icon(
        imageVector = Icons.Filled.AddPhotoAlternate,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
        tint = vyomElectricCyan
    )
    Spacer(modifier = Modifier.width(6.dp))
    val user = userState.value
    Text(
        when {
            // Either a non-blank server avatar URL or a local Uri counts as an existing photo. For
            // example, a null user with a picked Uri still shows "Change Profile Photo".
            !user?.avatarUrl.isNullOrBlank() || localAvatarUriState.value != null -> "Change Profile Photo"
            else -> "Add Profile Photo"
        },
        color = vyomElectricCyan,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}
