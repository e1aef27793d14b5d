/*
 * Draws the app's top bar: a Material 3 TopAppBar with a title column, an optional back button and
 * a trailing actions slot supplied by the caller. TopAppBar is marked experimental in Material 3,
 * so the function opts in to ExperimentalMaterial3Api. Only the container colour is overridden, to
 * VyomCosmicCanvas; every other bar colour comes from TopAppBarDefaults.
 */
package com.telrenor.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.telrenor.app.core.theme.VyomCosmicCanvas
import com.telrenor.app.core.theme.VyomTextPrimary
import com.telrenor.app.core.theme.VyomTextSecondary
import com.telrenor.app.core.theme.vyomTextPrimary

/**
 * Standard cosmic top bar.
 *
 * @param onBackClick If provided, renders a back icon button on the far left.
 * @param actions     Composable slot rendered on the trailing edge.
 *                    Defaults to empty (use for contextual actions).
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VyomTopBar(
    title: String,
    subtitle: String? = null,
    onBackClick: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    // navigationIcon composes nothing when onBackClick is null, and actions defaults to an empty
    // slot, so a call with just a title shows only the title column.
    TopAppBar(
        title = {
            Column {
                // The title is always shown, at 18sp bold; the subtitle sits beneath it in the
                // same column.
                Text(
                    text = title,
                    color = VyomTextPrimary,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                // Null and empty subtitles both skip the second line, so an empty string never
                // leaves a gap under the title.
                if (!subtitle.isNullOrEmpty()) {
                    Text(
                        text = subtitle,
                        color = VyomTextSecondary,
                        fontSize = 12.sp
                    )
                }
            }
        },
        navigationIcon = {
            if (onBackClick != null) {
                // Standard BACK Button header
                IconButton(onClick = onBackClick) {
                    // "Back" is the content description that accessibility services read for this
                    // icon button.
                    Icon(
                        Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = vyomTextPrimary
                    )
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = VyomCosmicCanvas
        )
    )
}
