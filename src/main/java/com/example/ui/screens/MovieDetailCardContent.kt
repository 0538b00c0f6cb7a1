/*
 * Draws one movie card as a column, with a 130dp backdrop strip on top and the movie name beneath
 * it. When the stream has a non-blank icon URL, the strip shows that image, loaded asynchronously
 * by Coil. Otherwise it shows a grey movie glyph centred on the dark-grey strip. The card fills
 * whatever space its caller gives it, so the parent sets its size. The code reads only the
 * stream's name and icon fields.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.data.XtreamVodStream
import com.example.ui.theme.PureWhite

// ── Movie card ────────────────────────────────────────────────────────────────

@Composable
internal fun MovieDetailCardContent(item: XtreamVodStream) {
    // Top arrangement keeps the backdrop against the card's top edge, so any extra height from the
    // parent collects below the title.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Landscape backdrop area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(130.dp)
                .background(Color.DarkGray),
            contentAlignment = Alignment.TopStart
        ) {
            // isNullOrBlank treats null, empty and whitespace-only URLs the same way, so each of
            // them shows the placeholder glyph and starts no image request.
            if (!item.streamIcon.isNullOrBlank()) {
                // Crop scales the image to cover the whole strip and trims what overflows, so an
                // image of any aspect ratio leaves no dark-grey bands.
                AsyncImage(
                    model = item.streamIcon,
                    contentDescription = item.name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // This inner box centres the glyph, because the outer box aligns its content to
                // the top-start corner.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // A null description marks the glyph as decorative for accessibility services,
                    // and the title text below already names the movie.
                    Icon(
                        imageVector = Icons.Rounded.Movie,
                        contentDescription = null,
                        modifier = Modifier.size(28.dp),
                        tint = Color.Gray
                    )
                }
            }
        }

        // Title — 2 lines max, directly below the backdrop
        Text(
            text       = item.name,
            color      = PureWhite,
            fontSize   = 11.sp,
            fontWeight = FontWeight.Bold,
            lineHeight = 12.sp,
            modifier   = Modifier.padding(horizontal = 6.dp, vertical = 4.dp),
            maxLines   = 2,
            overflow   = TextOverflow.Ellipsis,
        )
    }
}
