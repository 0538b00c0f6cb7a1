/*
 * Declares the Sora family from five bundled weights and an app Typography that keeps each
 * material3 default style but sets its family to Sora.
 */
package com.example.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import com.example.R

/**
 * A style asking for a weight not listed here, such as Light, is drawn with the closest listed
 * face.
 */
val Sora = FontFamily(
    Font(R.font.sora_regular, FontWeight.Normal),
    Font(R.font.sora_medium, FontWeight.Medium),
    Font(R.font.sora_semibold, FontWeight.SemiBold),
    Font(R.font.sora_bold, FontWeight.Bold),
    Font(R.font.sora_extrabold, FontWeight.ExtraBold)
)

// Os tamanhos e pesos são os padrões do material3; só a família passa a ser Sora.
private val Base = Typography()

/**
 * All fifteen slots are listed because any slot left out would keep the default font family while
 * the rest used Sora.
 */
val Typography = Typography(
    displayLarge = Base.displayLarge.copy(fontFamily = Sora),
    displayMedium = Base.displayMedium.copy(fontFamily = Sora),
    displaySmall = Base.displaySmall.copy(fontFamily = Sora),
    headlineLarge = Base.headlineLarge.copy(fontFamily = Sora),
    headlineMedium = Base.headlineMedium.copy(fontFamily = Sora),
    headlineSmall = Base.headlineSmall.copy(fontFamily = Sora),
    titleLarge = Base.titleLarge.copy(fontFamily = Sora),
    titleMedium = Base.titleMedium.copy(fontFamily = Sora),
    titleSmall = Base.titleSmall.copy(fontFamily = Sora),
    bodyLarge = Base.bodyLarge.copy(fontFamily = Sora),
    bodyMedium = Base.bodyMedium.copy(fontFamily = Sora),
    bodySmall = Base.bodySmall.copy(fontFamily = Sora),
    labelLarge = Base.labelLarge.copy(fontFamily = Sora),
    labelMedium = Base.labelMedium.copy(fontFamily = Sora),
    labelSmall = Base.labelSmall.copy(fontFamily = Sora)
)
