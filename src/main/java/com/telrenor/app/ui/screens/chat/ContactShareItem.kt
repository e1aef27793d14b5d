/*
 * Draws one tappable contact row: a blue account icon, then a column with the contact's name and,
 * below it, the phone number if there is one. A tap passes the whole Contact to onSelect, so the
 * caller decides what choosing it does.
 */
package com.telrenor.app.ui.screens.chat

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextTertiary
import com.telrenor.app.data.models.Contact

/**
 * A contact row in the contact share dialog; shows the display name (or the username
 * when the display name is blank) and the phone number when there is one.
 */
@Composable
fun ContactShareItem(
    contact: Contact,
    onSelect: (Contact) -> Unit
) {
    // Clip comes before background so the fill takes the rounded shape. Clickable comes before
    // padding, so the whole padded row responds to taps, not just the text.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(VyomCosmicCanvas)
            .clickable { onSelect(contact) }
            .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(Icons.Default.AccountCircle, null, Modifier.size(24.dp), tint = Color(0xFF2979FF))
        Spacer(Modifier.width(8.dp))
        // The weight of 1f gives the column all the width left after the 24dp icon and the 8dp
        // spacer.
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.Start) {
            // A display name that is empty or whitespace-only, such as "  ", falls back to the
            // username.
            val cName = contact.displayName.ifBlank { contact.username }
            Text(cName, color = VyomTextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Medium)
            // A null, empty or whitespace-only phone shows no second line, so the row keeps a
            // single text line. The assertion below relies on this check ruling out null.
            if (!contact.phone.isNullOrBlank()) {
                Text(contact.phone!!, color = VyomTextTertiary, fontSize = 11.sp)
            }
        }
    }
}
