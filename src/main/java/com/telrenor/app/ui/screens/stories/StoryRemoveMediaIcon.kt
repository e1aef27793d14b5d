/*
 * Provides the delete icon as a composable lambda. It is drawn at 18.dp, smaller than the 22.dp
 * story icons, and tinted with the theme's VyomSolarCoral instead of white.
 */
package com.telrenor.app.ui.screens.stories

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.telrenor.app.core.theme.VyomSolarCoral

/**
 * The description says only Remove, so what gets removed must be clear from where the icon is
 * placed.
 */
internal val StoryRemoveMediaIcon: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Delete,
        contentDescription = "Remove",
        modifier = Modifier.size(18.dp),
        tint = VyomSolarCoral
    )
}
