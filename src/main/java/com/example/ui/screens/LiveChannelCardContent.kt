/*
 * Renders one live channel tile as a composable lambda object. If the stream has an icon address
 * it shows the logo; otherwise it shows a TV glyph with the channel name. A lightly darkened play
 * icon is always laid over the tile. Because the class implements the composable function type, an
 * instance can be passed anywhere `@Composable () -> Unit` content is expected, and its invoke
 * draws from the stream it was built with.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.XtreamLiveStream
import com.example.ui.theme.PureWhite

/**
 * The stream is a constructor val, so a new instance is needed to show a different channel.
 */
internal class LiveChannelCardContent(
    private val stream: XtreamLiveStream
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // isNullOrBlank sends both a null and a whitespace-only icon to the text fallback, so
            // AsyncImage only ever receives a non-blank model.
            if (!stream.streamIcon.isNullOrBlank()) {
                // ContentScale.Fit keeps the whole logo visible inside the 8 dp inset rather than
                // cropping it, whatever its aspect ratio.
                AsyncImage(
                    model = stream.streamIcon,
                    contentDescription = stream.name,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                    contentScale = ContentScale.Fit
                )
            } else {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Icon(
                        Icons.Rounded.Tv,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color.Gray
                    )
                    Spacer(modifier = Modifier.height(2.dp))
                    // The name is capped at one 9 sp line ending in an ellipsis, so a long channel
                    // name cannot grow the tile.
                    Text(
                        text = stream.name,
                        color = PureWhite,
                        fontSize = 9.sp,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 4.dp)
                    )
                }
            }

            // Dimmed play icon overlay
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = 0.15f)),
                contentAlignment = Alignment.Center
            ) {
                // This overlay is the last child of the outer Box, so it draws on top of either
                // branch above. "Assistir" is its accessibility label, while the TV glyph has none
                // and is treated as decorative.
                Icon(
                    Icons.Rounded.PlayArrow,
                    contentDescription = "Assistir",
                    modifier = Modifier.size(24.dp),
                    tint = PureWhite.copy(alpha = 0.7f)
                )
            }
        }
    }

}
