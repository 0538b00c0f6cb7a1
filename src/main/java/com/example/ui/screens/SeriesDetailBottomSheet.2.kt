package com.example.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.data.XtreamEpisode
import com.example.ui.SeriesDetailState
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.darkGrey
import com.example.ui.theme.deepCharcoal
import com.example.ui.theme.glassWhite
import com.example.ui.theme.netflixRed
import com.example.ui.theme.pureWhite
import com.example.ui.theme.whiteAlpha60

@Composable
fun SeriesDetailBottomSheet(
    state: SeriesDetailState,
    onBack: () -> Unit,
    onPlayEpisode: (XtreamEpisode) -> Unit,
    modifier: Modifier = Modifier,
    isTvMode: Boolean = false
) {
    // The caller's modifier is chained after fillMaxSize and background, so padding it adds sits
    // inside the dark background rather than outside it.
    Box(modifier = Modifier
        .fillMaxSize()
        .background(darkGrey)
        .then(modifier)
    ) {
        // The extra 80dp lets the last row scroll clear of the bottom edge.
        LazyColumn(contentPadding = PaddingValues(bottom = 80.dp)) {
            // Episodes render only once loading has finished and info is present. The loading text
            // below appears only when categoryId is null or empty, so any other not-ready state
            // leaves the list blank.
            if (!state.isLoading && state.info != null) {
                item {
                    // Se for TV, esconda o banner grande do topo
                    if (!isTvMode) {
                        Box(modifier = Modifier.fillMaxWidth().height(225.dp)) {
                            AsyncImage(
                                model = safeUrl(state.info.coverBig ?: state.info.cover),
                                contentDescription = state.info.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )

                            // startY is in pixels, not dp. The overlay stays clear for the first
                            // 100px and then fades into darkGrey at the bottom, blending the
                            // banner into the sheet and keeping the title readable.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(
                                        Brush.verticalGradient(
                                            colors = listOf(Color.Transparent, darkGrey),
                                            startY = 100f
                                        )
                                    )
                            )

                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp)
                                    .align(Alignment.BottomStart)
                            ) {
                                Text(
                                    state.info.name,
                                    style = MaterialTheme.typography.headlineSmall,
                                    color = pureWhite,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                    } else {
                        // Pequeno Header estilo TV (apenas o título e descrição)
                        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
                            Text(
                                state.info.name,
                                style = MaterialTheme.typography.titleMedium,
                                color = MaterialTheme.colorScheme.primary,
                                fontWeight = FontWeight.ExtraBold
                            )
                            Spacer(modifier = Modifier.height(2.dp))
                            // Copied into a local so the null check smart-casts it for Text.
                            val desc = state.info.description
                            if (!desc.isNullOrBlank()) {
                                Text(
                                    text = desc,
                                    color = glassWhite,
                                    fontSize = 10.sp,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }

                // Multi-temporadas TAB Row
                item {
                    val tabScrollState = androidx.compose.foundation.rememberScrollState()
                    // Scrolls horizontally so any number of seasons fits on one row.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(deepCharcoal)
                            .horizontalScroll(tabScrollState),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        state.seasonNumbers.forEach { num ->
                            val isSelected = state.selectedSeason == num
                            // Clip comes before background and clickable, so both the fill and the
                            // ripple follow the rounded shape. Padding comes last, so the whole
                            // chip, including its horizontal padding, is clickable.
                            Box(
                                modifier = Modifier
                                    .height(40.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        if (isSelected) netflixRed else darkGrey
                                    )
                                    .clickable { state.onSelectSeason(num) }
                                    .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp))
                                    .padding(horizontal = 16.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // A season number of 3 reads "S3".
                                Text(
                                    "S$num",
                                    color = if (isSelected) pureWhite else glassWhite,
                                    fontWeight = FontWeight.ExtraBold
                                )
                            }
                        }
                    }
                }

                // Episode list column grids / cards
                val activeEpisodes = state.episodes[state.selectedSeason.toString()] ?: emptyList()
                if (activeEpisodes.isEmpty()) {
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(160.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                "Nenhum episódio encontrado nesta temporada.",
                                color = whiteAlpha60
                            )
                        }
                    }
                } else {
                    // Each row's callback captures its own episode, so the callback reports the
                    // tapped episode.
                    items(activeEpisodes) { ep ->
                        EpisodeRow(
                            episode = ep,
                            onPlay = { onPlayEpisode(ep) },
                            isTvMode = isTvMode
                        )
                    }
                }
            } else if (state.categoryId.isNullOrEmpty()) {
                item {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(32.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "Carregando detalhes da série...",
                            color = pureWhite,
                            fontSize = 15.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }

    }
}

/**
 * Visual component for structured episode selections
 */
@Composable
fun EpisodeRow(
    episode: XtreamEpisode,
    onPlay: () -> Unit,
    modifier: Modifier = Modifier,
    isTvMode: Boolean = false
) {
    // The test tag is built from the episode id, so id 5 gives "episode_item_row_5". Two episodes
    // with the same id would share a tag.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onPlay() }
            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(10.dp))
            .testTag("episode_item_row_${episode.id}"),
        color = darkGrey,
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, glassWhite)
    ) {
        Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Episode number badge graphic
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .background(Color.Black, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // A null episode number is shown as 1. The 12sp line height keeps the "EP" line
                // and the number line inside the 40dp badge.
                Text(
                    text = "EP\n${episode.episodeNum ?: 1}",
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    lineHeight = 12.sp
                )
            }

            Spacer(modifier = Modifier.width(12.dp))

            // weight(1f) gives the title all width left after the badge and spacer, which keeps
            // the play icon pinned to the right edge. Long titles are cut to two lines.
            Text(
                text = episode.title ?: "Episódio sem título",
                color = pureWhite,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )

            Icon(
                imageVector = Icons.Rounded.PlayCircle,
                contentDescription = "Reproduzir",
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
