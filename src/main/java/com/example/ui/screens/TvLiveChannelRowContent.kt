/*
 * Draws one live-channel row: a small black rounded thumbnail slot holding the stream's icon or a
 * fallback TV glyph, then the channel name in the remaining width. The stream is fixed per
 * instance, while focusState is owned outside and only read here during composition, so changing
 * its value recomposes the row and switches the name between primary-colored bold and white normal
 * text.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.data.XtreamLiveStream
import com.example.ui.theme.PureBlack
import com.example.ui.theme.PureWhite

internal class TvLiveChannelRowContent(
    private val stream: XtreamLiveStream,
    private val focusState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.fillMaxSize().padding(6.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // The fixed 44 by 32 dp slot keeps every name starting at the same offset whether or
            // not an icon exists, and clip rounds the image corners too.
            Box(
                modifier = Modifier.size(44.dp, 32.dp).clip(
                    RoundedCornerShape(6.dp)
                ).background(PureBlack),
                contentAlignment = Alignment.Center
            ) {
                // Only null or blank URLs fall back to the glyph; a non-blank URL that fails to
                // load leaves the plain black slot.
                if (!stream.streamIcon.isNullOrBlank()) {
                    // Fit keeps logos of any aspect ratio whole inside the slot, with the black
                    // background filling the spare area.
                    AsyncImage(
                        model = stream.streamIcon,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                } else {
                    Icon(
                        imageVector = Icons.Rounded.Tv,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color.DarkGray
                    )
                }
            }
            // weight(1f) gives the name all width left after the thumbnail and the 10 dp gap; long
            // names wrap once and then end in an ellipsis.
            Text(
                text = stream.name,
                modifier = Modifier.weight(1f),
                color = if (focusState.value) {
                    MaterialTheme.colorScheme.primary
                } else {
                    PureWhite
                },
                fontSize = 13.sp,
                fontWeight = if (focusState.value) {
                    FontWeight.Bold
                } else {
                    FontWeight.Normal
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
