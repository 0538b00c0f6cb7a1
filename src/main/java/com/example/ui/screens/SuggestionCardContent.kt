/*
 * Draws a compact suggestion card for one stream item, with a fixed-height image strip on top and
 * a bold title below it. The strip shows the item's icon, loaded asynchronously, when a non-blank
 * icon value exists, and a centered movie icon on a dark gray background otherwise. The item is
 * fixed at construction, so showing another item needs a new instance.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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

internal class SuggestionCardContent(
    private val item: XtreamVodStream
) {
    /**
     * This is an extension on ColumnScope, so it can only be called inside a Column; the card's
     * own Column then fills the space that scope gives it.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Image View Box
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(95.dp)
                    .background(Color.DarkGray),
                contentAlignment = Alignment.TopStart
            ) {
                // Null, empty and whitespace-only icon values all take the placeholder branch, so
                // no image request is made for them.
                if (!item.streamIcon.isNullOrBlank()) {
                    // Crop scaling fills the 95 dp strip edge to edge and cuts off any part of the
                    // image that does not match the strip's aspect ratio.
                    AsyncImage(
                        model = item.streamIcon,
                        contentDescription = item.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        // The icon is decorative, so it has no content description; the title text
                        // below still names the item.
                        Icon(
                            Icons.Rounded.Movie,
                            contentDescription = null,
                            modifier = Modifier.size(20.dp), // Compact icon
                            tint = Color.Gray
                        )
                    }
                }
            }

            // Title text area
            Text(
                text = item.name,
                modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
                color = PureWhite,
                fontSize = 9.sp,
                fontWeight = FontWeight.Bold,
                lineHeight = 10.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
    }
}
