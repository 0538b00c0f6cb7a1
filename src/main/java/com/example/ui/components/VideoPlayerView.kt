/*
 * Draws the full-screen player around one shared Media3 player. It loads videoUrl at startPosition
 * whenever either changes, and a listener turns errors and the end of playback into an error panel
 * or a next-episode prompt. Overlays on a black box carry the back button and titles, the control
 * bar, the recommendations and those two panels. The control set is picked from the device mode
 * and the available width. Every exit path runs saveProgress before handing control to the
 * caller's onClose, onNext, onPrevious or a recommendation.
 */
package com.example.ui.components

import android.util.Log
import android.view.LayoutInflater
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import com.example.R
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.theme.DarkGrey

/**
 * The labels and icons of one control-bar size. The lambdas come from
 * VideoPlayerViewSingletons, at the size each was drawn for.
 */
private class PlayerControlSet(
    val back: @Composable () -> Unit,
    val previous: @Composable () -> Unit,
    val rewind: @Composable () -> Unit,
    val forward: @Composable () -> Unit,
    val next: @Composable () -> Unit,
    val retry: @Composable RowScope.() -> Unit,
    val exit: @Composable RowScope.() -> Unit,
    val liveBadge: @Composable () -> Unit,
    val buttonSize: Dp
)

// 18 dp icons: narrow (portrait) phone screens.
private val CompactControls = with(VideoPlayerViewSingletons) {
    /**
     * Chosen when the box is narrower than 480 dp and not in TV mode; it shares the small exit
     * label with PhoneControls and has 36 dp buttons.
     */
    PlayerControlSet(
        compactBackIcon, compactPreviousIcon, compactRewindIcon, compactForwardIcon,
        compactNextIcon, compactRetryLabel, smallExitLabel, compactLiveBadge, 36.dp
    )
}

// 24 dp icons: wide phone screens.
private val PhoneControls = with(VideoPlayerViewSingletons) {
    // 44 dp buttons, with the same live badge as TvControls.
    PlayerControlSet(
        phoneBackIcon, phonePreviousIcon, phoneRewindIcon, phoneForwardIcon,
        phoneNextIcon, phoneRetryLabel, smallExitLabel, liveBadge, 44.dp
    )
}

// 28 dp icons: TV boxes.
private val TvControls = with(VideoPlayerViewSingletons) {
    // Chosen whenever the device mode is TV_BOX, whatever the width; it has 56 dp buttons and its
    // own exit label.
    PlayerControlSet(
        tvBackIcon, tvPreviousIcon, tvRewindIcon, tvForwardIcon,
        tvNextIcon, tvRetryLabel, tvExitLabel, liveBadge, 56.dp
    )
}

/**
 * Full-screen player on SharedExoPlayerManager's player. Progress (not for live streams) is saved
 * through the view model while currentPlayback still names this item: on close, before next,
 * previous or a recommendation switch to another item, and at the end. A position is only saved
 * once the player knows the duration, so an unknown duration never overwrites saved progress.
 */
@Composable
fun VideoPlayerView(
    videoUrl: String,
    title: String,
    subtitle: String?,
    isLive: Boolean,
    streamId: Int?,
    onClose: () -> Unit,
    onNext: () -> Unit,
    onPrevious: () -> Unit,
    recommendations: List<RecommendationItem>,
    isSeries: Boolean,
    hasNext: Boolean,
    viewModel: IptvViewModel,
    startPosition: Long,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Keyed on the URL so a player released elsewhere in between is replaced by a new instance.
    val player = remember(videoUrl) { SharedExoPlayerManager.getInstance(context) }
    // Collected only while the lifecycle is at least STARTED, so a mode change made in the
    // meantime applies when the screen returns.
    val deviceMode by viewModel.deviceMode.collectAsStateWithLifecycle()
    val isTvMode = deviceMode == DeviceMode.TV_BOX

    // Non-null shows the error panel; cleared on each new load and on retry.
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Set only at the end of a series episode that has a next one; cleared by a new load or by
    // either prompt button.
    var showNextPrompt by remember { mutableStateOf(false) }
    // The listener outlives recompositions, so it reads these through updated states.
    val currentIsLive by rememberUpdatedState(isLive)
    val currentIsSeries by rememberUpdatedState(isSeries)
    val currentHasNext by rememberUpdatedState(hasNext)

    // Reads the player at call time, so callers run it before switching items. The clamp keeps an
    // overshoot in range: 605_000 ms of a 600_000 ms item saves 600_000.
    fun saveProgress() {
        val duration = player.duration
        if (!isLive && duration > 0) {
            viewModel.savePlaybackProgress(player.currentPosition.coerceIn(0L, duration), duration)
        }
    }
    // The back button, system back and the error panel's exit all use this, so each saves before
    // closing.
    val close = { saveProgress(); onClose() }

    // Runs again when the player, URL or start position changes: the new item replaces the old one
    // at startPosition ms and plays once ready. Resetting the two flags first keeps the old item's
    // error or prompt off the new one.
    LaunchedEffect(player, videoUrl, startPosition) {
        Log.d("IPTV_VM", "Player: stream $streamId a partir de $startPosition ms")
        errorMessage = null
        showNextPrompt = false
        player.setMediaItem(MediaItem.fromUri(videoUrl), startPosition)
        player.prepare()
        player.playWhenReady = true
    }

    // Keyed on the player only, so one listener lives across URL changes. It reads isLive,
    // isSeries and hasNext through the updated states because plain captures would keep the values
    // of the composition that created it.
    DisposableEffect(player) {
        val listener = object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                // The player goes idle after an error, so nothing plays again until Retry prepares
                // it.
                Log.e("IPTV_VM", "Player error: ${error.errorCodeName}", error)
                errorMessage = "Não foi possível reproduzir este conteúdo."
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                // Only the ended state of a non-live item matters; live streams never save
                // progress or prompt here.
                if (playbackState != Player.STATE_ENDED || currentIsLive) return
                // At the end the position equals the duration, so the action clears the progress.
                if (player.duration > 0) viewModel.savePlaybackProgress(player.duration, player.duration)
                // Any other item just stays at its end with no prompt.
                if (currentIsSeries && currentHasNext) showNextPrompt = true
            }
        }
        player.addListener(listener)
        // Removing the listener keeps a later screen on the same shared player from writing into
        // this composition's state.
        onDispose { player.removeListener(listener) }
    }

    // Leaving the player stops it and drops its media; the instance stays for the next stream.
    DisposableEffect(Unit) {
        // Keyed on Unit, so this runs once when the player leaves composition, not between
        // episodes.
        onDispose { SharedExoPlayerManager.stopAndClear() }
    }

    BackHandler(onBack = close)

    val backFocus = remember { FocusRequester() }
    // On TV the back button takes first focus so the D-pad has a starting point; runCatching
    // absorbs the exception requestFocus throws when the requester is not yet attached.
    LaunchedEffect(isTvMode) {
        if (isTvMode) runCatching { backFocus.requestFocus() }
    }

    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black)
            .testTag("video_player")
    ) {
        // maxWidth is this box's width, not the screen's: a 411 dp portrait phone gets
        // CompactControls and an 800 dp landscape one gets PhoneControls.
        val set = when {
            isTvMode -> TvControls
            maxWidth < 480.dp -> CompactControls
            else -> PhoneControls
        }

        // factory inflates the view once. update runs on recomposition and attaches the current
        // player, which matters when a new URL brought a new instance.
        AndroidView(
            factory = { ctx ->
                // The layout's root is the PlayerView (R.id.player_view).
                LayoutInflater.from(ctx).inflate(R.layout.player_texture_view, null) as PlayerView
            },
            update = { it.player = player },
            modifier = Modifier.fillMaxSize()
        )

        // Declared before the bars, so where they overlap, the bars draw over this panel.
        errorMessage?.let { message ->
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(12.dp))
                    .padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(message, color = Color.White, fontSize = 14.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // For on-demand items, Retry reloads at the player's current position, such as
                    // 125_000 ms if it failed there, while a live stream restarts at its default
                    // position.
                    Button(
                        onClick = {
                            errorMessage = null
                            // A fresh media source: a failed progressive source does not load again.
                            val item = MediaItem.fromUri(videoUrl)
                            if (isLive) player.setMediaItem(item) else player.setMediaItem(item, player.currentPosition)
                            player.prepare()
                            player.play()
                        },
                        modifier = Modifier.testTag("player_retry").tvFocusBorder(isTvMode),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        content = set.retry
                    )
                    TextButton(
                        onClick = close,
                        modifier = Modifier.testTag("player_exit").tvFocusBorder(isTvMode),
                        content = set.exit
                    )
                }
            }
        }

        // Top bar: back, title and subtitle, live badge.
        Row(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.75f), Color.Transparent)))
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = close,
                modifier = Modifier.size(set.buttonSize).focusRequester(backFocus).testTag("player_back").tvFocusBorder(isTvMode, shape = CircleShape),
                content = set.back
            )
            Spacer(Modifier.width(8.dp))
            // weight(1f) gives the texts whatever room the back button and badge leave, so long
            // titles ellipsize instead of pushing the badge off.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    title,
                    color = Color.White,
                    fontSize = if (isTvMode) 20.sp else 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // Null, empty and blank subtitles all leave the second line out.
                if (!subtitle.isNullOrBlank()) {
                    Text(subtitle, color = Color.LightGray, fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // Shown only for live items, whose control bar below has no seek buttons.
            if (isLive) {
                Box(modifier = Modifier.background(Color(0xFFE53935), RoundedCornerShape(4.dp))) {
                    set.liveBadge()
                }
            }
        }

        // Bottom: the control bar and the recommendations.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.85f))))
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The row centres whatever buttons are shown, with 16 dp gaps: a movie shows rewind
            // and forward, a live channel shows none, and a series episode shows all four.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val buttonModifier = Modifier.size(set.buttonSize)
                if (isSeries) {
                    IconButton(
                        onClick = { saveProgress(); onPrevious() },
                        modifier = buttonModifier.testTag("player_previous").tvFocusBorder(isTvMode, shape = CircleShape),
                        content = set.previous
                    )
                }
                if (!isLive) {
                    // Rewind stops at zero: at 4_000 ms it seeks to 0, not -6_000.
                    IconButton(
                        onClick = { player.seekTo((player.currentPosition - 10_000L).coerceAtLeast(0L)) },
                        modifier = buttonModifier.testTag("player_rewind").tvFocusBorder(isTvMode, shape = CircleShape),
                        content = set.rewind
                    )
                }
                if (!isLive) {
                    // Forward adds 10 s with no upper bound of its own.
                    IconButton(
                        onClick = { player.seekTo(player.currentPosition + 10_000L) },
                        modifier = buttonModifier.testTag("player_forward").tvFocusBorder(isTvMode, shape = CircleShape),
                        content = set.forward
                    )
                }
                if (isSeries) {
                    // At the last episode Next stays in place, disabled and dimmed to 40%, so the
                    // row keeps its layout.
                    IconButton(
                        onClick = { saveProgress(); onNext() },
                        enabled = hasNext,
                        modifier = buttonModifier
                            .alpha(if (hasNext) 1f else 0.4f)
                            .testTag("player_next")
                            .tvFocusBorder(isTvMode, shape = CircleShape),
                        content = set.next
                    )
                }
            }

            // The header and row appear only when there is at least one recommendation.
            if (recommendations.isNotEmpty()) {
                Text("Recomendados", color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // index only feeds the test tag, giving player_recommendation_0, _1 and so on.
                    itemsIndexed(recommendations) { index, item ->
                        RecommendationCard(
                            item = item,
                            isTvMode = isTvMode,
                            // A series recommendation opens the series sheet, which the dashboard
                            // shows only once no playback is up, so the player closes after it.
                            onClick = { saveProgress(); item.onClick(); if (isSeries) onClose() },
                            modifier = Modifier.testTag("player_recommendation_$index")
                        )
                    }
                }
            }
        }

        // Drawn last, so the prompt sits above the control bar at the bottom-right corner.
        if (showNextPrompt) {
            Column(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(24.dp)
                    .background(DarkGrey.copy(alpha = 0.95f), RoundedCornerShape(12.dp))
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text("Próximo episódio", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // Cancel only hides the prompt; the player stays at the end of the episode.
                    TextButton(
                        onClick = { showNextPrompt = false },
                        modifier = Modifier.testTag("next_episode_cancel").tvFocusBorder(isTvMode),
                        content = VideoPlayerViewSingletons.nextEpisodeCancelLabel
                    )
                    // Unlike the Next button, this skips saveProgress; the prompt only appears
                    // after the end handler has run.
                    Button(
                        onClick = { showNextPrompt = false; onNext() },
                        modifier = Modifier.testTag("next_episode_play").tvFocusBorder(isTvMode),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                        content = VideoPlayerViewSingletons.nextEpisodePlayLabel
                    )
                }
            }
        }
    }
}

/**
 * A fixed-width card: 150 dp on TV and 110 dp otherwise, with the poster 60% as tall, so 90 or 66
 * dp.
 */
@Composable
private fun RecommendationCard(item: RecommendationItem, isTvMode: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val width = if (isTvMode) 150.dp else 110.dp
    // padding comes after clickable, so the 4 dp margin is part of the tappable area.
    Column(
        modifier = modifier
            .width(width)
            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp))
            .clip(RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(4.dp)
    ) {
        // The DarkGrey background shows behind the poster until Coil loads it, and stays if
        // nothing loads.
        AsyncImage(
            model = item.poster,
            contentDescription = item.title,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxWidth()
                .height(width * 0.6f)
                .clip(RoundedCornerShape(6.dp))
                .background(DarkGrey)
        )
        Text(item.title, color = Color.White, fontSize = 11.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        // The info line appears only when infoText is non-null, and it is clipped to one line
        // rather than ellipsized.
        item.infoText?.let { Text(it, color = Color.LightGray, fontSize = 10.sp, maxLines = 1) }
    }
}
