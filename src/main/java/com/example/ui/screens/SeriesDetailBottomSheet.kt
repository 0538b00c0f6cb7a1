/*
 * Shows one series' seasons and episodes in a full-width dialog that fades and scales in once on
 * first composition. The selected season is held as local int state, and the episode list for it
 * is looked up in the detail's map by the season number as a string. Both, with the shared focus
 * requester, go to AnimatedSeriesDetailContent. In TV mode, focus moves to the close control
 * shortly after entry. EpisodeRow draws one tappable card per episode and reports taps through
 * onPlay.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.data.XtreamEpisode
import com.example.ui.SeriesDetailState
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.PureWhite

import kotlinx.coroutines.delay

// Series detail bottom sheet, shown as a full-width dialog.
@Composable
fun SeriesDetailBottomSheet(
    detail: SeriesDetailState,
    onClose: () -> Unit,
    onPlayEpisode: (XtreamEpisode) -> Unit,
    modifier: Modifier = Modifier,
    isTvMode: Boolean = false
) {
    val series = detail.series
    val seasons = detail.seasons
    val episodesMap = detail.episodesBySeason

    val closeFocusRequester = remember { FocusRequester() }

    // Starts on the first season's number, or 1 when the list is empty. The remember has no key,
    // so the chosen season survives recomposition even if a new detail arrives.
    val selectedSeasonNum = remember { mutableIntStateOf(seasons.firstOrNull()?.seasonNumber ?: 1) }
    // Recomputed only when the selected season or the map changes. Keys are strings, so season 2
    // reads entry "2". A missing key gives an empty list rather than null.
    val activeEpisodes = remember(selectedSeasonNum.intValue, episodesMap) {
        episodesMap[selectedSeasonNum.intValue.toString()] ?: emptyList()
    }

    // Animation trigger
    val isEntered = remember { mutableStateOf(false) }
    // Runs once, on first composition. Flipping false to true gives AnimatedVisibility a change to
    // animate; starting at true would skip the enter animation.
    LaunchedEffect(Unit) { isEntered.value = true }

    // Focus request for TV
    LaunchedEffect(isEntered.value) {
        // The effect restarts whenever isEntered changes but acts only on true and only in TV
        // mode. The 200 ms wait gives the dialog content time to compose and attach the requester,
        // and any failure to take focus is ignored.
        if (isEntered.value && isTvMode) {
            delay(200)
            try {
                closeFocusRequester.requestFocus()
            } catch (_: Exception) {}
        }
    }

    // Back press or an outside tap calls onClose. Turning off the platform default width lets the
    // content span the screen.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Entry takes 350 ms, fading in while scaling up from 96% to full size.
        AnimatedVisibility(
            visible = isEntered.value,
            enter = fadeIn(tween(350)) + scaleIn(tween(350), initialScale = 0.96f),
            exit = fadeOut(tween(200))
        ) {
                    // The mutable season holder itself is passed, not its value, so the callee can
                    // read and write the same state that drives activeEpisodes.
                    AnimatedSeriesDetailContent(
                        modifier = modifier,
                        isTvMode = isTvMode,
                        series = series,
                        detail = detail,
                        seasons = seasons,
                        activeEpisodes = activeEpisodes,
                        onClose = onClose,
                        closeFocusRequester = closeFocusRequester,
                        selectedSeasonNum = selectedSeasonNum,
                        onPlayEpisode = onPlayEpisode
                    )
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
    // The whole card is one click target that calls onPlay. The test tag embeds the episode id so
    // UI tests can find a specific row.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onPlay() }
            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(10.dp))
            .testTag("episode_item_row_${episode.id}"),
        color = DarkGrey,
        shape = RoundedCornerShape(10.dp),
        border = BorderStroke(1.dp, GlassWhite)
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
                // Two-line badge with "EP" above the number; a null episode number shows as 1.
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

            // The weight makes the title take all space left after the badge and icon, keeping the
            // play icon at the right edge. Titles longer than two lines end in an ellipsis, and a
            // null title shows the fixed fallback text.
            Text(
                text = episode.title ?: "Episódio sem título",
                color = PureWhite,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f)
            )

            // The content description gives screen readers a label for the play action.
            Icon(
                imageVector = Icons.Rounded.PlayCircle,
                contentDescription = "Reproduzir",
                modifier = Modifier.size(28.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    }
}
