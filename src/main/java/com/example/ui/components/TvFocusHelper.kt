/*
 * Adds a focus-tracking border for remote-driven navigation and returns the modifier unchanged
 * when TV mode is off. A remembered flag follows focus events and picks the border's width and
 * colour on each recomposition.
 */
package com.example.ui.components

import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Utility extension modifier that adds a focus border for TV/remote interactions.
 */
fun Modifier.tvFocusBorder(
    isTvMode: Boolean,
    focusedColor: Color? = null,
    unfocusedColor: Color = Color.Transparent,
    borderWidth: Dp = 2.dp,
    shape: Shape = RoundedCornerShape(12.dp)
): Modifier = composed {
    // Outside TV mode, no focus listener and no border are attached.
    if (!isTvMode) return@composed this
    
    var isFocused by remember { mutableStateOf(false) }
    val activeFocusedColor = focusedColor ?: MaterialTheme.colorScheme.primary

    // Unfocused elements still get a 1.dp border in unfocusedColor, which is transparent by
    // default. Focused elements use borderWidth and the theme's primary colour unless focusedColor
    // is given.
    this
        .onFocusChanged { focusState ->
            isFocused = focusState.isFocused
        }
        .border(
            width = if (isFocused) borderWidth else 1.dp,
            color = if (isFocused) activeFocusedColor else unfocusedColor,
            shape = shape
        )
}
