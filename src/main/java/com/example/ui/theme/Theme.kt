/*
 * Builds the app's Material 3 colour scheme from a fixed dark palette, and swaps in branding
 * colours for primary and secondary when BrandingConfig supplies them. It then wraps the given
 * content in MaterialTheme with that scheme and the shared Typography.
 */
package com.example.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme

import com.example.data.BrandingConfig

private val DarkColorScheme: ColorScheme = darkColorScheme(
    primary = UpTvPurple,
    onPrimary = PureWhite,
    secondary = UpTvPink,
    onSecondary = PureWhite,
    tertiary = UpTvCyan,
    background = PureBlack,
    onBackground = PureWhite,
    surface = DarkGrey,
    onSurface = PureWhite,
    surfaceVariant = SurfaceGrey,
)

private val LightColorScheme: ColorScheme = DarkColorScheme

@Composable
fun MyApplicationTheme(
    darkTheme: Boolean = true,
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Sobrepõe as cores padrão com as da marca se existirem
    val customPrimary = BrandingConfig.corPrimaria ?: UpTvPurple
    val customSecondary = BrandingConfig.corSegundaria ?: UpTvPink

    // copy keeps every other dark-scheme colour, so only primary and secondary follow branding;
    // for example, a null corPrimaria leaves primary as UpTvPurple.
    val colorScheme = DarkColorScheme.copy(
        primary = customPrimary,
        secondary = customSecondary
    )

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
