/*
 * Chooses the leading element of the home screen from two shared states, the selected tab and the
 * search flag. It shows a logo or a back button, and the button's click writes back into those
 * same states.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.telrenor.app.R

@Composable
fun HomeSearchButton(
    selectedTab: MutableState<HomeTab>,
    isSearchActive: MutableState<Boolean>,
    searchQuery: MutableState<String>
) {
    // The Chats tab shows the logo while not searching; otherwise a back button
    // closes the search or returns to the Chats tab.
    if (selectedTab.value == HomeTab.CHATS && !isSearchActive.value) {
        // The logo is display-only and has no click action, so on Chats the back behaviour is not
        // available.
        Image(
            painter = painterResource(id = R.drawable.ic_chitter_logo),
            contentDescription = "Chitter Logo",
            modifier = Modifier
                .padding(start = 12.dp, end = 6.dp)
                .size(38.dp),
            contentScale = ContentScale.Fit
        )
    } else {
        IconButton(onClick = {
            if (isSearchActive.value) {
                // The query is cleared together with the flag, so a later search starts blank
                // instead of filtering by the old text.
                isSearchActive.value = false
                searchQuery.value = ""
            } else {
                // Only reached when search is closed, for example on CALLS. With search open
                // there, the first press closes search and a second press returns to CHATS, where
                // the logo then appears.
                selectedTab.value = HomeTab.CHATS
            }
        }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
        }
    }
}
