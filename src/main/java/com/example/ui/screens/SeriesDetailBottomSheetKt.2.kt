package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.XtreamEpisode
import com.example.data.XtreamSeriesStream
import com.example.ui.theme.darkGrey

// Helper composables used inside the series detail sheet:
// the poster or placeholder inside a card, the season count and release labels,
// and the season row items with their play-episode callback.
@Composable
private fun ColumnScope.posterContent(imageUrl: String, series: XtreamSeriesStream) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // A blank or whitespace-only URL skips loading and shows the placeholder box.
        if (imageUrl.isNotBlank()) {
            // Fit scales the whole poster into the box without cropping, so mismatched aspect
            // ratios leave empty margins.
            AsyncImage(
                model = imageUrl,
                contentDescription = series.name,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(darkGrey),
                contentAlignment = Alignment.Center
            ) {
                // The icon is decorative (null description), so the placeholder announces no
                // series name.
                Icon(
                    Icons.Rounded.Movie,
                    contentDescription = null,
                    modifier = Modifier.size(64.dp),
                    tint = Color.DarkGray
                )
            }
        }
    }
}

/**
 * Shows the raw list size, so 3 seasons reads "3 TEMPORADAS".
 */
@Composable
fun seasonCountLabel(seasons: List<*>) = Text(
    text = "${seasons.size} TEMPORADAS",
    modifier = Modifier
        .padding(horizontal = 8.dp, vertical = 3.dp),
    color = Color.LightGray,
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold
)

/**
 * The release string is shown as given; an empty string still takes up the padding.
 */
@Composable
fun releaseLabel(release: String) = Text(
    text = release,
    modifier = Modifier
        .padding(horizontal = 8.dp, vertical = 3.dp),
    color = Color.LightGray,
    fontSize = 11.sp,
    fontWeight = FontWeight.Bold
)

// Seasons carry no content type, so every item reports null.
private fun LazyListScope.seasonRowItems(
    seasons: List<*>,
    isTvMode: Boolean,
    selectedSeasonNum: MutableIntState
) = items(count = seasons.size, key = null, contentType = { null }, itemContent = seasonItemContent(seasons, isTvMode, selectedSeasonNum))

private fun invokePlayEpisode(onPlayEpisode: (XtreamEpisode) -> Unit, episode: XtreamEpisode) {
    onPlayEpisode(episode)
}

/**
 * Compact variant: 6dp horizontal padding and 10sp text, against 8dp and 11sp.
 */
@Composable
fun seasonCountLabelSmall(seasons: List<*>) = Text(
    text = "${seasons.size} TEMPORADAS",
    modifier = Modifier
        .padding(horizontal = 6.dp, vertical = 3.dp),
    color = Color.LightGray,
    fontSize = 10.sp,
    fontWeight = FontWeight.Bold
)

@Composable
fun releaseLabelSmall(release: String) = Text(
    text = release,
    modifier = Modifier
        .padding(horizontal = 6.dp, vertical = 3.dp),
    color = Color.LightGray,
    fontSize = 10.sp,
    fontWeight = FontWeight.Bold
)

/**
 * With a null key, items are identified by position, so any per-item state follows the index, not
 * the season.
 */
private fun LazyListScope.episodeSeasonItems(
    seasons: List<*>,
    isTvMode: Boolean,
    selectedSeasonNum: MutableIntState
) = items(count = seasons.size, key = null, contentType = { null }, itemContent = seasonItemContent(seasons, isTvMode, selectedSeasonNum))
