/*
 * Defines the app's text styles as a Material 3 Typography, which VyomTheme passes to
 * MaterialTheme.
 */
package com.telrenor.app.core.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only seven roles are set, all sans-serif; every other role keeps its Material 3 default. Each
 * style carries its own color: primary text for headlines, titles and bodyLarge, secondary for
 * bodyMedium and tertiary for labelSmall. Text that uses one of these styles without an explicit
 * color takes that tone. Line height sits 5 to 8 sp above the font size, for example 40 sp over 32
 * sp for headlineLarge and 16 sp over 11 sp for labelSmall.
 */
val VyomTypography = Typography(
    // Headline
    headlineLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        lineHeight = 40.sp,
        color = VyomTextPrimary
    ),
    headlineMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 32.sp,
        color = VyomTextPrimary
    ),
    // Title
    titleLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 28.sp,
        color = VyomTextPrimary
    ),
    titleMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        color = VyomTextPrimary
    ),
    // Body
    bodyLarge = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 22.sp,
        color = VyomTextPrimary
    ),
    bodyMedium = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 18.sp,
        color = VyomTextSecondary
    ),
    // Label
    labelSmall = TextStyle(
        fontFamily = FontFamily.SansSerif,
        fontWeight = FontWeight.Medium,
        fontSize = 11.sp,
        lineHeight = 16.sp,
        color = VyomTextTertiary
    )
)
