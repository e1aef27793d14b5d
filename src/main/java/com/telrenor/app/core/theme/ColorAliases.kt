package com.telrenor.app.core.theme

import androidx.compose.ui.graphics.Color

// Lower-case names the screens use for the colours in Color.kt. They live in this file because on
// the JVM their getters would clash with those of the capitalised names in the same file.
val vyomCosmicCanvas = VyomCosmicCanvas
val vyomSurfaceElevated = VyomSurfaceElevated
val vyomSurfaceContainer = VyomSurfaceContainer
val vyomElectricCyan = VyomElectricCyan
val vyomNebulaViolet = VyomNebulaViolet
val vyomNebulaVioletLight = VyomNebulaVioletLight
val vyomEmeraldOnline = VyomEmeraldOnline
val vyomSolarCoral = VyomSolarCoral
val vyomDangerRed = VyomSolarCoral
val vyomAmberWarning = VyomAmberWarning
val vyomTextPrimary = VyomTextPrimary
val vyomTextSecondary = VyomTextSecondary
val vyomTextTertiary = VyomTextTertiary
val vyomSub = VyomTextSecondary
val vyomDim = VyomTextTertiary
val vyomBorder = VyomBorder

// Indigo label accent
val vyomIndigo = Color(0xFF536DFE)
