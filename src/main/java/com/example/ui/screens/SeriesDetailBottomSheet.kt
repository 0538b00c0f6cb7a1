package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.data.XtreamEpisode
import com.example.ui.SeriesDetailState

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

    // Set once from the first season, or 1 when there are none; later changes to seasons do not
    // reset it.
    val selectedSeasonNum = remember { mutableIntStateOf(seasons.firstOrNull()?.seasonNumber ?: 1) }
    val activeEpisodes = remember(selectedSeasonNum.intValue, episodesMap) {
        // Episodes are keyed by the season number as a string; an unknown season yields an empty
        // list.
        episodesMap[selectedSeasonNum.intValue.toString()] ?: emptyList()
    }

    // Animation trigger
    val isEntered = remember { mutableStateOf(false) }
    // Starts false and flips only after the first composition, so AnimatedVisibility sees a
    // false-to-true change and plays the enter animation; starting true would show the content
    // without it.
    LaunchedEffect(Unit) { isEntered.value = true }

    // Focus request for TV
    LaunchedEffect(isEntered.value) {
        if (isEntered.value && isTvMode) {
            // requestFocus throws if the requester is not yet attached to a composed node; the
            // pause gives the animated content time to attach it, and any failure is ignored.
            delay(200)
            try {
                closeFocusRequester.requestFocus()
            } catch (_: Exception) {}
        }
    }

    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        AnimatedVisibility(
            visible = isEntered.value,
            enter = fadeIn(tween(350)) + scaleIn(tween(350), initialScale = 0.96f),
            exit = fadeOut(tween(200))
        ) {
                    DialogAnimatedContent(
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
