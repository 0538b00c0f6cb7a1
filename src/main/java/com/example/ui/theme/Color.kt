package com.example.ui.theme

import androidx.compose.ui.graphics.Color

// Tokens do desenho
val UpTvPurple = Color(0xFF7E3FF2) // Violeta
val UpTvPink = Color(0xFFEC407A)   // Rosa
val UpTvCyan = Color(0xFF00C6FF)   // Ciano
val UpTvBlue = Color(0xFF0072FF)   // Azul
val UpTvCoral = Color(0xFFFF5252)  // Coral

// Cores de Apoio (Design System)
val DarkGrey = Color(0xFF141414)
val MediumGrey = Color(0xFF222222)
val LightGrey = Color(0xFF757575)
val SurfaceGrey = Color(0xFF1F1F1F)
val PureBlack = Color(0xFF080808)  // Fundo
val PureWhite = Color(0xFFFFFFFF)
/**
 * Alpha 0x1A is 26 of 255, roughly 10% opacity, giving a faint white overlay.
 */
val GlassWhite = Color(0x1AFFFFFF)  // Branco translúcido
