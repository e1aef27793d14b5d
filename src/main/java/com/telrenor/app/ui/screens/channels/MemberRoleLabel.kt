/*
 * Shows a channel member's role string, unchanged, as a small bold padded tag whose color depends
 * on the role: the amber warning color for "OWNER", the light nebula violet for "ADMIN", and the
 * tertiary text color for any other value.
 */
package com.telrenor.app.ui.screens.channels

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.vyomAmberWarning
import com.telrenor.app.core.theme.vyomNebulaVioletLight
import com.telrenor.app.core.theme.vyomTextTertiary
import com.telrenor.app.data.models.ChannelMember

@Composable
internal fun MemberRoleLabel(
    member: ChannelMember,
) {
    // The match is exact and case-sensitive, so "owner" or "Admin" falls to the tertiary color.
    Text(
        text = member.role,
        fontSize = 10.sp,
        color = when (member.role) {
            "OWNER" -> vyomAmberWarning
            "ADMIN" -> vyomNebulaVioletLight
            else -> vyomTextTertiary
        },
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
    )
}
