/*
 * Applies the app's single dark Material 3 color scheme and its typography to a Compose tree, and
 * paints the system bars to match the canvas tone.
 */
package com.telrenor.app.core.theme

import android.app.Activity
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * The only scheme; VyomTheme uses it whatever the system light/dark setting is.
 */
private val VyomDarkColorScheme = darkColorScheme(
    primary = VyomElectricCyan,
    onPrimary = VyomCosmicCanvas,
    primaryContainer = VyomSurfaceElevated,
    onPrimaryContainer = VyomElectricCyan,
    secondary = VyomNebulaViolet,
    onSecondary = VyomTextPrimary,
    background = VyomCosmicCanvas,
    onBackground = VyomTextPrimary,
    surface = VyomSurface,
    onSurface = VyomTextPrimary,
    surfaceVariant = VyomSurfaceContainer,
    onSurfaceVariant = VyomTextSecondary,
    error = VyomSolarCoral,
    onError = VyomTextPrimary
)

@Composable
fun VyomTheme(
    content: @Composable () -> Unit
) {
    val colorScheme = VyomDarkColorScheme
    val view = LocalView.current
    // Skipped in layout previews, where there is no real window. Otherwise the view's context must
    // be an Activity, or the cast throws.
    if (!view.isInEditMode) {
        // Runs after each successful composition. It keeps both bars the canvas color and the
        // status-bar icons light against the dark background.
        SideEffect {
            val window = (view.context as Activity).window
            window.statusBarColor = VyomCosmicCanvas.toArgb()
            window.navigationBarColor = VyomCosmicCanvas.toArgb()
            WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = false
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = VyomTypography,
        content = content
    )
}
