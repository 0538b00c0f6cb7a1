/*
 * Hosts the whole app UI in one activity. It keeps the screen awake, sets up branding, and renders
 * a Compose tree driven by flows exposed by IptvViewModel. The login state chooses between the
 * login screen and the dashboard, and a non-null current playback lays a full-screen player over
 * either one. While something plays, up to 15 recommendations are taken from the same category of
 * the loaded stream lists. A resume dialog and a parental PIN dialog appear above everything while
 * their view-model state is non-null, and their buttons report the user's choice back to the view
 * model.
 */
package com.example

import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.BrandingConfig
import com.example.ui.ContentType
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.ui.components.AppBackground
import com.example.ui.components.RecommendationItem
import com.example.ui.components.VideoPlayerView
import com.example.ui.screens.DashboardHomeScreen
import com.example.ui.screens.ProfileLoginScreen
import com.example.ui.theme.MyApplicationTheme

/**
 * Single activity whose screens, player and dialogs all read their state from one IptvViewModel
 * and send user actions back to it.
 */
class MainActivity : ComponentActivity() {
    /**
     * The viewModels() delegate scopes the view model to this activity, so its flows and loaded
     * lists survive configuration changes such as rotation.
     */
    private val viewModel: IptvViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display on for as long as this activity's window is visible, so long playback
        // is not cut off by the screen timeout.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Runs before setContent, so whatever it sets up is finished before the first composition
        // reads it.
        BrandingConfig.initialize(this)
        // Edge-to-edge lets content draw behind the system bars, which the effect below then
        // hides.
        enableEdgeToEdge()
        setContent {
            MyApplicationTheme {
            // Each collected flow stops collecting when the lifecycle drops below STARTED, and any
            // new value recomposes this lambda.
            val loginState by viewModel.loginState.collectAsStateWithLifecycle()
            val currentPlayback by viewModel.currentPlayback.collectAsStateWithLifecycle()
            // The State object is kept as well as its delegated value: the value keys the effect
            // below, and the State itself is passed to applyRequestedOrientation.
            val deviceModeState = viewModel.deviceMode.collectAsStateWithLifecycle()
            val deviceMode by deviceModeState
            val liveStreams by viewModel.liveStreams.collectAsStateWithLifecycle()
            val vodStreams by viewModel.vodStreams.collectAsStateWithLifecycle()
            val seriesStreams by viewModel.seriesStreams.collectAsStateWithLifecycle()
            val resumeReq by viewModel.resumeRequest.collectAsStateWithLifecycle()
            val pendingAction by viewModel.pendingParentalAction.collectAsStateWithLifecycle()

            // Keyed on the playback and all three lists, so the recommendations are rebuilt only
            // when one of them changes, not on every recomposition.
            val recommendedItems = remember(currentPlayback, liveStreams, vodStreams, seriesStreams) {
                // With nothing playing there is nothing to recommend, so the block exits early
                // with an empty list.
                val playback = currentPlayback ?: return@remember emptyList<RecommendationItem>()
                when (playback.contentType) {
                    ContentType.LIVE -> {
                        // The playing channel must be found in the loaded list and must have a
                        // category. If either is missing, the result is empty rather than a list
                        // taken from all channels.
                        val activeItem = liveStreams.find { it.streamId == playback.streamId }
                        if (activeItem?.categoryId != null) {
                            // For example, channel 7 in category "3", with 20 other channels in
                            // that category, yields the first 15 of those 20 in list order.
                            // Channel 7 itself is left out.
                            liveStreams.filter { it.categoryId == activeItem.categoryId && it.streamId != playback.streamId }
                                .take(15)
                                .map { cs ->
                                    RecommendationItem(
                                        title = cs.name,
                                        poster = cs.streamIcon,
                                        infoText = "Canal",
                                        onClick = { viewModel.playLiveChannel(cs) }
                                    )
                                }
                        } else emptyList()
                    }
                    // Movies are matched against the VOD list. The badge shows the rating as
                    // stars, and a null rating or "0" falls back to the plain label.
                    ContentType.MOVIE -> {
                        val activeItem = vodStreams.find { it.streamId == playback.streamId }
                        if (activeItem?.categoryId != null) {
                            vodStreams.filter { it.categoryId == activeItem.categoryId && it.streamId != playback.streamId }
                                .take(15)
                                .map { cs ->
                                    RecommendationItem(
                                        title = cs.name,
                                        poster = cs.streamIcon,
                                        infoText = if (cs.rating != null && cs.rating != "0") "★ ${cs.rating}" else "Filme",
                                        onClick = { viewModel.playMovie(cs) }
                                    )
                                }
                        } else emptyList()
                    }
                    ContentType.SERIES -> {
                        // Series are matched by seriesId, not streamId, because the playback
                        // identifies the show rather than one episode.
                        val activeItem = seriesStreams.find { it.seriesId == playback.seriesId }
                        if (activeItem?.categoryId != null) {
                            seriesStreams.filter { it.categoryId == activeItem.categoryId && it.seriesId != playback.seriesId }
                                .take(15)
                                .map { cs ->
                                    RecommendationItem(
                                        title = cs.name,
                                        poster = cs.cover,
                                        infoText = "Série",
                                        onClick = { viewModel.openSeriesDetails(cs) }
                                    )
                                }
                        } else emptyList()
                    }
                    // Kids content also comes from the VOD list, with the same rating rule as
                    // movies, but it plays through the kids-specific view-model call.
                    ContentType.KIDS -> {
                        val activeItem = vodStreams.find { it.streamId == playback.streamId }
                        if (activeItem?.categoryId != null) {
                            vodStreams.filter { it.categoryId == activeItem.categoryId && it.streamId != playback.streamId }
                                .take(15)
                                .map { cs ->
                                    RecommendationItem(
                                        title = cs.name,
                                        poster = cs.streamIcon,
                                        infoText = if (cs.rating != null && cs.rating != "0") "★ ${cs.rating}" else "Kids",
                                        onClick = { viewModel.playKidsMovie(cs) }
                                    )
                                }
                        } else emptyList()
                    }
                    // Sports content comes from the live list, so the category lookup is the same
                    // as for live channels, with its own label and play call.
                    ContentType.SPORTS -> {
                        val activeItem = liveStreams.find { it.streamId == playback.streamId }
                        if (activeItem?.categoryId != null) {
                            liveStreams.filter { it.categoryId == activeItem.categoryId && it.streamId != playback.streamId }
                                .take(15)
                                .map { cs ->
                                    RecommendationItem(
                                        title = cs.name,
                                        poster = cs.streamIcon,
                                        infoText = "Esportes",
                                        onClick = { viewModel.playSportsChannel(cs) }
                                    )
                                }
                        } else emptyList()
                    }
                    else -> emptyList()
                }
            }

            // Each deviceMode change applies its orientation (landscape on TV boxes) and re-hides
            // the system bars, and a swipe shows them again only for a moment.
            LaunchedEffect(deviceMode) {
                    // Reapplies the orientation for the new device mode each time the effect's key
                    // changes.
                    applyRequestedOrientation(this@MainActivity, deviceModeState)
                    // The swipe-to-show behavior has to be set on the controller for transient
                    // bars to work; hide() then removes both status and navigation bars.
                    val insetsController = WindowCompat.getInsetsController(window, window.decorView)
                    insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    insetsController.hide(WindowInsetsCompat.Type.systemBars())
                }

                // The content padding is ignored, so screens fill the whole window, including the
                // area behind the now-hidden bars.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    containerColor = Color.Transparent
                ) { _ ->
                AppBackground {
                    // Children of this Box are drawn in order: screens first, then the player,
                    // then the dialogs. Each later layer covers the ones before it.
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // Entering content fades in and scales up from 95% over 500 ms while the
                        // old content fades out over 300 ms.
                        AnimatedContent(
                            targetState = loginState,
                            transitionSpec = {
                                (fadeIn(animationSpec = tween(500)) + scaleIn(animationSpec = tween(500), initialScale = 0.95f)) togetherWith
                                fadeOut(animationSpec = tween(300))
                            },
                            label = "MainFlowTransitions",
                            // Idle, Loading and Error share one login screen, so typed fields survive a failed attempt.
                            contentKey = { it is LoginState.Success }
                        ) { state ->
                            when (state) {
                                is LoginState.Success -> {
                                    // The dashboard shows only once login reports Success, and it
                                    // gets the same view model as every other layer.
                                    DashboardHomeScreen(viewModel = viewModel, modifier = Modifier.fillMaxSize())
                                }
                                else -> {
                                    // Every non-Success state, such as idle, loading or error,
                                    // lands here.
                                    ProfileLoginScreen(viewModel = viewModel, modifier = Modifier.fillMaxSize())
                                }
                            }
                            }

                            // player UI above navigation
                            AnimatedContent(
                                targetState = currentPlayback != null,
                                transitionSpec = {
                                    if (targetState) {
                                        (fadeIn(animationSpec = tween(200)) +
                                         scaleIn(animationSpec = tween(200), initialScale = 0.98f)) togetherWith 
                                        // Opening the player takes 200 ms with a slight scale-up,
                                        // while the screen beneath fades in 150 ms. Closing
                                        // reverses this, with the player shrinking back to 98%.
                                        fadeOut(animationSpec = tween(150))
                                    } else {
                                        (fadeIn(animationSpec = tween(150))) togetherWith
                                        (fadeOut(animationSpec = tween(200)) +
                                         scaleOut(animationSpec = tween(200), targetScale = 0.98f))
                                    }
                                },
                                label = "PlayerTransition"
                            ) { playing ->
                                if (playing && currentPlayback != null) {
                                    // The non-null check above lets this assertion pass even when
                                    // content keyed true is still composed after playback has
                                    // become null.
                                    val playback = currentPlayback!!
                                    // Because the animation key is only "playing or not",
                                    // switching from one stream to another recomposes this player
                                    // in place without a transition.
                                    VideoPlayerView(
                                        videoUrl = playback.videoUrl,
                                        title = playback.title,
                                        subtitle = playback.subtitle,
                                        isLive = playback.isLive,
                                        streamId = playback.streamId,
                                        onClose = { viewModel.closePlayer() },
                                        onNext = { viewModel.playNext() },
                                        onPrevious = { viewModel.playPrevious() },
                                        recommendations = recommendedItems,
                                        isSeries = playback.contentType == ContentType.SERIES,
                                        hasNext = viewModel.hasNextEpisode(),
                                        viewModel = viewModel,
                                        startPosition = playback.startPosition,
                                        modifier = Modifier.fillMaxSize()
                                    )
                                }
                            }

                            // dialog para confirmar retomada da posição
                            resumeReq?.let { req ->
                                AlertDialog(
                                    onDismissRequest = { viewModel.clearResumeRequest() },
                                    title = { Text("Continuar assistindo?") },
                                    text = {
                                        val minsPlayed = req.position / 1000 / 60
                                        val minsTotal = req.duration / 1000 / 60
                                        val msg = if (minsTotal > 0) {
                                            "Detectamos que você pausou em $minsPlayed min de $minsTotal min do conteúdo \"${req.title}\". Deseja continuar assistindo ou começar do zero?"
                                        } else {
                                            "Deseja continuar assistindo \"${req.title}\" de onde parou ou começar do zero?"
                                        }
                                        Text(
                                            text = msg,
                                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                                            style = MaterialTheme.typography.bodyMedium
                                        )
                                    },
                                    confirmButton = {
                                        Button(
                                            onClick = { req.onConfirmResume() },
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = MaterialTheme.colorScheme.primary
                                            )
                                        ) {
                                            // Resuming is delegated to the request's own callback.
                                            // Tapping outside the dialog only clears the request
                                            // through onDismissRequest, without calling either
                                            // callback.
                                            Text("Continuar")
                                        }
                                    },
                                    dismissButton = {
                                        TextButton(
                                            onClick = { req.onCancelStartOver() }
                                        ) {
                                            // Starting over calls the request's other callback, so
                                            // the request object decides what each choice does.
                                            Text("Começar do início")
                                        }
                                    },
                                    containerColor = MaterialTheme.colorScheme.surfaceVariant,
                                    tonalElevation = 6.dp
                                )
                            }

                            // Parental Lock Dialog (PIN)
                            pendingAction?.let { _ ->
                                var enteredPin by remember { mutableStateOf("") }
                                var pinError by remember { mutableStateOf(false) }

                                // The dialog stays shown as long as pendingParentalAction is
                                // non-null. Closing it depends on the view model clearing that
                                // flow, either on cancel or on a successful unlock.
                                AlertDialog(
                                    onDismissRequest = { viewModel.cancelParentalUnlock() },
                                    title = { Text("Controle dos pais") },
                                    text = {
                                        Column(
                                            modifier = Modifier.fillMaxWidth(),
                                            verticalArrangement = Arrangement.spacedBy(12.dp)
                                        ) {
                                            Text(
                                                text = "Este conteúdo está bloqueado. Insira seu PIN de 4 dígitos para assistir ou visualizar os detalhes:",
                                                color = Color.LightGray,
                                                fontSize = 13.sp
                                            )

                                            // The field masks its input and asks for a numeric
                                            // password keyboard.
                                            OutlinedTextField(
                                                value = enteredPin,
                                                onValueChange = { value ->
                                                    if (value.length <= 4 && value.all { it.isDigit() }) {
                                                        enteredPin = value
                                                        // A valid edit clears the error, so the red border
                                                        // and message go away as soon as the user types
                                                        // again.
                                                        pinError = false
                                                    }
                                                },
                                                modifier = Modifier.fillMaxWidth(),
                                                label = { Text("PIN") },
                                                isError = pinError,
                                                visualTransformation = PasswordVisualTransformation(),
                                                keyboardOptions = KeyboardOptions(
                                                    keyboardType = KeyboardType.NumberPassword
                                                ),
                                                singleLine = true,
                                                colors = OutlinedTextFieldDefaults.colors(
                                                    focusedTextColor = Color.White,
                                                    unfocusedTextColor = Color.White,
                                                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                                                    unfocusedBorderColor = Color.Gray,
                                                    errorBorderColor = MaterialTheme.colorScheme.error
                                                )
                                            )

                                            // The error text is composed only after a failed
                                            // unlock and goes away on the next valid edit.
                                            if (pinError) {
                                                Text(
                                                    text = "PIN incorreto! Tente novamente.",
                                                    color = MaterialTheme.colorScheme.error,
                                                    fontSize = 12.sp,
                                                    fontWeight = FontWeight.Bold
                                                )
                                            }
                                        }
                                    },
                                    confirmButton = {
                                        Button(
                                            onClick = {
                                                val success = viewModel.confirmParentalUnlock(enteredPin)
                                                if (success) {
                                                    // The field is cleared even on success, so a later
                                                    // lock shown while this block stays composed does
                                                    // not start prefilled.
                                                    enteredPin = ""
                                                } else {
                                                    // On a wrong PIN the error is flagged and the field
                                                    // emptied, so the user retypes all four digits.
                                                    pinError = true
                                                    enteredPin = ""
                                                }
                                            },
                                            colors = ButtonDefaults.buttonColors(
                                                containerColor = MaterialTheme.colorScheme.primary
                                            )
                                        ) {
                                            Text("Desbloquear")
                                        }
                                    },
                                    dismissButton = {
                                        TextButton(
                                            onClick = { viewModel.cancelParentalUnlock() }
                                        ) {
                                            // Cancel makes the same call as dismissing the dialog,
                                            // so both paths leave the same state.
                                            Text("Cancelar")
                                        }
                                    },
                                    modifier = Modifier.widthIn(max = 380.dp),
                                    shape = RoundedCornerShape(16.dp),
                                    containerColor = Color(0xFF1C1C1E)
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands back presses straight to the default activity handling, with no extra step here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
