/*
 * Fills the available space with a backdrop and draws the caller's content on top of it. When
 * BrandingConfig.urlFundo is non-blank, that image is loaded asynchronously, cropped to fill the
 * screen and dimmed by a 75% black layer. Otherwise a plain PureBlack fill is drawn.
 */
package com.example.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

import coil.compose.AsyncImage

import com.example.data.BrandingConfig
import com.example.ui.theme.PureBlack

@Composable
fun AppBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    val backgroundUrl = BrandingConfig.urlFundo

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Null, empty and whitespace-only values all take the solid-fill branch, so no image
        // request is made for them.
        if (!backgroundUrl.isNullOrBlank()) {
            AsyncImage(
                model = backgroundUrl,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
            // Dark overlay drawn over the background image
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.75f))
            )
        } else {
            // Solid black background when no custom image is set
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(PureBlack)
            )
        }

        // Box stacks its children in declaration order, so content is drawn last and sits above
        // every backdrop layer.
        content()
    }
}
