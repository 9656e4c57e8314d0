/*
 * Defines the app's Material 3 light and dark colour schemes from a few shared brand colours, and
 * picks one by the system dark setting unless the caller overrides it. Any scheme role not set
 * here keeps the library's default for that scheme.
 */
package de.valvitor.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

val primary100 = Color(0xFFDBEAFE)
val primary600 = Color(0xFF2563EB)
val primary900 = Color(0xFF1E3A8A)
val accent700 = Color(0xFFC2410C)
val accent900 = Color(0xFF7C2D12)

private val LightColors = lightColorScheme(
    primary = primary600,
    onPrimary = Color.White,
    primaryContainer = primary100,
    onPrimaryContainer = primary900,
    secondary = accent700,
    onSecondary = Color.White,
)

/**
 * Dark mode swaps the light and deep primary shades, so primary text stays readable on the dark
 * background; secondary is the same in both schemes.
 */
private val DarkColors = darkColorScheme(
    primary = primary100,
    onPrimary = primary900,
    primaryContainer = primary900,
    onPrimaryContainer = primary100,
    secondary = accent700,
    onSecondary = Color.White,
)

@Composable
fun HarheimerTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = if (darkTheme) DarkColors else LightColors, content = content)
}
