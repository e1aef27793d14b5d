package com.telrenor.app.core.theme

import androidx.compose.ui.graphics.Color

// Canvas tones
val VyomCosmicCanvas = Color(0xFF090B10)
val VyomSurface = Color(0xFF121622)
val VyomSurfaceElevated = Color(0xFF181F30)
val VyomSurfaceContainer = Color(0xFF1F273D)

// Accent — electric cyan + nebula violet
val VyomElectricCyan = Color(0xFF00E5FF)
val VyomElectricCyanDim = Color(0xFF00B0FF)
val VyomNebulaViolet = Color(0xFF7C4DFF)
val VyomNebulaVioletLight = Color(0xFFB388FF)

// Status colors
val VyomEmeraldOnline = Color(0xFF00E676)
val VyomSolarCoral = Color(0xFFFF5252)
val VyomAmberWarning = Color(0xFFFFD740)

// Text
val VyomTextPrimary = Color(0xFFF4F7FC)
val VyomTextSecondary = Color(0xFF8E9CAE)
val VyomTextTertiary = Color(0xFF5A6980)

// Misc
val VyomBorder = Color(0xFF222B42)
/**
 * Cyan at 50% alpha.
 */
val VyomBorderActive = VyomElectricCyan.copy(alpha = 0.5f)
/**
 * Same RGB as VyomSurface with alpha 0xCC, about 80% opaque.
 */
val VyomGlassBackground = Color(0xCC121622)

// Other names the screens use for the colours above
val VyomBackground = VyomCosmicCanvas
val VyomError = VyomSolarCoral
val VyomErrorRed = VyomSolarCoral
