/*
 * Draws the search toggle icon: a cyan Close cross while search is active, otherwise a Search
 * glass tinted vyomTextSecondary. It has no click action of its own, so whatever wraps it handles
 * the toggle.
 */
package com.telrenor.app.ui.screens.home

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomTextSecondary

@Composable
fun HomeSearchIcon(isSearchActive: MutableState<Boolean>) {
    Icon(
        imageVector = if (isSearchActive.value) Icons.Default.Close else Icons.Default.Search,
        contentDescription = "Search",
        tint = if (isSearchActive.value) vyomElectricCyan else vyomTextSecondary
    )
}
