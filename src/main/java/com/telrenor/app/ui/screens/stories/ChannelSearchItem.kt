/*
 * Shows a single-line, full-width outlined search box whose text lives in a MutableState<String>
 * passed in by the caller. Each keystroke writes the new text into that state, so the field shows
 * whatever the state holds and any code reading the same state sees every edit. A trailing close
 * button appears while the text is non-empty and resets it to an empty string. A fixed spacer
 * follows the field inside the padded column.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.vyomBorder
import com.telrenor.app.core.theme.vyomElectricCyan
import com.telrenor.app.core.theme.vyomSurfaceElevated
import com.telrenor.app.core.theme.vyomTextPrimary

/**
 * Declared on LazyItemScope, so it can only be called from inside a lazy list item block.
 */
@Composable
internal fun LazyItemScope.ChannelSearchItem(
    channelSearchQuery: MutableState<String>
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field holds no text of its own; both value and onValueChange go through
        // channelSearchQuery.
        OutlinedTextField(
            value = channelSearchQuery.value,
            onValueChange = {
                channelSearchQuery.value = it
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp),
            placeholder = { Text("Search channels...") },
            leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
            trailingIcon = {
                // Clear button, shown only while a query is entered
                if (channelSearchQuery.value.isNotEmpty()) {
                    // Setting the query to empty also makes the isNotEmpty check false, so the
                    // button hides itself on the next recomposition.
                    IconButton(onClick = { channelSearchQuery.value = "" }) {
                        Icon(Icons.Default.Close, contentDescription = "Clear")
                    }
                }
            },
            singleLine = true,
            shape = RoundedCornerShape(14.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = vyomTextPrimary,
                unfocusedTextColor = vyomTextPrimary,
                focusedContainerColor = vyomSurfaceElevated,
                unfocusedContainerColor = vyomSurfaceElevated,
                focusedBorderColor = vyomElectricCyan,
                unfocusedBorderColor = vyomBorder
            )
        )
        // Adds 8 dp below the field, on top of the column's 6 dp vertical padding.
        Spacer(modifier = Modifier.height(8.dp))
    }
}
