/*
 * Shows a full-screen detail view for one movie inside a Dialog, built from a MovieDetailState.
 * Its movie supplies the name, poster and fallback rating, and its optional info supplies the rest
 * of the metadata. On first composition a state flag flips to true. That flip starts the
 * fade-and-scale entry animation and, in TV mode, triggers a delayed focus request on the play
 * button. The isTvMode flag picks one of two layouts: a side-by-side poster and scrolling details
 * panel, or a fixed backdrop header with a scrolling column drawn over its lower edge. Both
 * layouts repeat the same rules for rating, date, duration, credits, synopsis and suggestions, so
 * a change in one branch usually needs the same change in the other.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.example.data.XtreamVodStream
import com.example.ui.MovieDetailState
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.PureBlack
import com.example.ui.theme.PureWhite
import kotlinx.coroutines.delay

/**
 * Holds no state apart from the entry flag and the focus requester: every input comes from
 * parameters, and every action goes back to the caller through onClose, onPlayMovie or
 * onSelectSuggestion. The modifier is applied only to the root Box inside the dialog, not to the
 * Dialog itself. isTvMode is read on each composition to choose the layout, but the focus effect
 * reads it only when isEntered changes.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MovieDetailBottomSheet(
    detail: MovieDetailState,
    onClose: () -> Unit,
    onPlayMovie: () -> Unit,
    suggestions: List<XtreamVodStream> = emptyList(),
    onSelectSuggestion: (XtreamVodStream) -> Unit = {},
    modifier: Modifier = Modifier,
    isTvMode: Boolean = false
) {
    // movie is dereferenced directly, so it is non-null here, while info is nullable and every
    // read from it goes through a safe call that ends in either a fallback value or a hidden row.
    val movie = detail.movie
    val info = detail.info

    // Remembered so the same requester survives recompositions; it is attached only to the TV play
    // button, so requestFocus has a target only in TV mode.
    val playFocusRequester = remember { FocusRequester() }
    // Starts false so AnimatedVisibility sees a false-to-true change; composing it with visible
    // already true would show the content without running the enter transition.
    var isEntered by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the sheet enters composition and not again on
    // recomposition.
    LaunchedEffect(Unit) {
        isEntered = true
    }

    // On TV, move focus to the play button once the entry animation has started
    LaunchedEffect(isEntered) {
        // Keyed on isEntered, so it runs on the first composition (flag still false, nothing
        // happens) and again after the flip. The 200 ms delay gives the dialog and animated
        // content time to compose, so the play button's focusRequester is attached before focus is
        // requested.
        if (isEntered && isTvMode) {
            delay(200)
            // requestFocus throws when the requester has no attached node, for example if the play
            // button has not been composed yet; the failure is swallowed and focus stays wherever
            // the dialog left it.
            try {
                playFocusRequester.requestFocus()
            } catch (_: Exception) {}
        }
    }

    // onDismissRequest sends back presses and outside taps to onClose. usePlatformDefaultWidth =
    // false drops the platform width limit so the black Box can fill the whole screen.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Enter runs for 350 ms, fading in while scaling from 96% to full size; exit is a 200 ms
        // fade.
        AnimatedVisibility(
            visible = isEntered,
            enter = fadeIn(animationSpec = tween(350)) + scaleIn(animationSpec = tween(350), initialScale = 0.96f),
            exit = fadeOut(animationSpec = tween(200))
        ) {
            // The caller's modifier lands here, and the PureBlack background sits behind both
            // layouts.
            Box(
                modifier = modifier
                    .fillMaxSize()
                    .background(PureBlack)
            ) {
                // The layout is chosen on every composition, so flipping isTvMode while the sheet
                // is open swaps the whole content tree.
                if (isTvMode) {
                    // TV mode: split panel layout
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .statusBarsPadding()
                            .navigationBarsPadding()
                            .padding(24.dp),
                        horizontalArrangement = Arrangement.spacedBy(32.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Panel Left (30% width)
                        Box(
                            modifier = Modifier
                                .weight(0.3f)
                                .fillMaxHeight(),
                            contentAlignment = Alignment.Center
                        ) {
                            // The left Box takes 30% and the right Column 70% of the width left
                            // after 24dp padding on each side and the 32dp gap; on a 960dp-wide
                            // screen that is 960 - 48 - 32 = 880, split into 264dp and 616dp. A
                            // null icon becomes an empty string, so one isNotBlank check covers
                            // both null and blank values.
                            val imageUrl = movie.streamIcon ?: ""
                            // The card height follows the panel, and aspectRatio(0.67f) derives
                            // the width as height times 0.67; for example, 360dp tall gives about
                            // 241dp wide. ContentScale.Fit keeps the whole poster visible inside
                            // the card.
                            Card(
                                modifier = Modifier
                                    .fillMaxHeight()
                                    .aspectRatio(0.67f),
                                shape = RoundedCornerShape(16.dp),
                                colors = CardDefaults.cardColors(containerColor = DarkGrey),
                                elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
                            ) {
                                Box(modifier = Modifier.fillMaxSize()) {
                                    // A missing or blank poster shows a 64dp movie icon on
                                    // DarkGrey instead of an image request.
                                    if (imageUrl.isNotBlank()) {
                                        AsyncImage(
                                            model = imageUrl,
                                            contentDescription = movie.name,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Fit
                                        )
                                    } else {
                                        Box(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .background(DarkGrey),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            Icon(
                                                imageVector = Icons.Rounded.Movie,
                                                contentDescription = null,
                                                modifier = Modifier.size(64.dp),
                                                tint = Color.DarkGray
                                            )
                                        }
                                    }
                                }
                            }
                        }

                        // Panel Right (70% width)
                        Column(
                            modifier = Modifier
                                .weight(0.7f)
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState())
                        ) {
                            // The title takes weight(1f), so the close button keeps its 40dp and a
                            // long title wraps onto more lines instead of squeezing the button
                            // out.
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = movie.name,
                                    modifier = Modifier.weight(1f),
                                    color = PureWhite,
                                    fontSize = 32.sp,
                                    fontWeight = FontWeight.Black,
                                    letterSpacing = (-0.5).sp
                                )

                                // Close button
                                IconButton(
                                    onClick = onClose,
                                    modifier = Modifier
                                        .size(40.dp)
                                        .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(100))
                                        .tvFocusBorder(isTvMode, shape = RoundedCornerShape(100))
                                        .testTag("close_movie_details_button")
                                ) {
                                    // The contentDescription gives screen readers a label for this
                                    // icon-only button.
                                    Icon(Icons.Rounded.Close, contentDescription = "Fechar", tint = PureWhite)
                                }
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // Rating, release date and duration each render only when they have a
                            // usable value, so this row can end up empty while the spacers around
                            // it still show.
                            Row(
                                verticalAlignment = Alignment.CenterVertically,
                                horizontalArrangement = Arrangement.spacedBy(16.dp),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                // Falls back to movie.rating only when info is null or its
                                // safeRating is null; an empty safeRating does not fall back and
                                // simply hides the rating. Only the exact string "0" counts as no
                                // rating; otherwise "7.5" shows as "7.5/10".
                                val rating = info?.safeRating ?: movie.rating
                                if (!rating.isNullOrBlank() && rating != "0") {
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Icon(
                                            imageVector = Icons.Rounded.Star,
                                            contentDescription = "Nota",
                                            modifier = Modifier.size(20.dp),
                                            tint = Color(0xFFFFD700)
                                        )
                                        Spacer(modifier = Modifier.width(4.dp))
                                        Text(
                                            text = rating + "/10",
                                            color = PureWhite,
                                            fontSize = 15.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }

                                // Hidden when missing, blank or the literal "N/A"; otherwise the
                                // string is shown as given, with no date parsing.
                                val releaseDate = info?.safeReleaseDate
                                if (!releaseDate.isNullOrBlank() && releaseDate != "N/A") {
                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = DarkGrey,
                                        border = BorderStroke(0.5.dp, GlassWhite)
                                    ) {
                                        Text(
                                            text = releaseDate,
                                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                            color = Color.LightGray,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }

                                // Prefer the formatted duration, otherwise build one from the seconds
                                val duration = info?.safeDuration ?: info?.safeDurationSecs?.let { secs ->
                                    val hours = secs / 3600
                                    // For whole-number seconds, the whole hours are removed before
                                    // counting minutes. For example, 7530 gives hours 2, then 7530
                                    // % 3600 = 330 and 330 / 60 = 5, so "2h 5m"; 2700 gives hours
                                    // 0 and "45min". Leftover seconds are dropped, so anything
                                    // under 60 shows as "0min".
                                    val minutes = secs % 3600 / 60
                                    if (hours > 0) "${hours}h ${minutes}m" else "${minutes}min"
                                }
                                // A non-null safeDuration always wins, even when blank, in which
                                // case the chip is hidden rather than computed from seconds. The
                                // "N/A" check only matters for that string, since the computed
                                // text never equals it.
                                if (!duration.isNullOrBlank() && duration != "N/A") {
                                    Surface(
                                        shape = RoundedCornerShape(4.dp),
                                        color = DarkGrey,
                                        border = BorderStroke(0.5.dp, GlassWhite)
                                    ) {
                                        Text(
                                            text = duration,
                                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                            color = Color.LightGray,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }

                            Spacer(modifier = Modifier.height(16.dp))

                            // The credits block appears when at least one line has content.
                            // Director also treats "N/A" as empty, while genre and cast are
                            // checked only for null or blank.
                            val genre = info?.safeGenre
                            val director = info?.safeDirector
                            val cast = info?.safeCast
                            if (!genre.isNullOrBlank() || (!director.isNullOrBlank() && director != "N/A") || !cast.isNullOrBlank()) {
                                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                                    if (!genre.isNullOrBlank()) {
                                        Text(
                                            text = "Gênero: $genre",
                                            color = Color.LightGray,
                                            fontSize = 14.sp
                                        )
                                    }
                                    if (!director.isNullOrBlank() && director != "N/A") {
                                        Text(
                                            text = "Diretor: $director",
                                            color = Color.LightGray,
                                            fontSize = 14.sp
                                        )
                                    }
                                    // Cast is capped at two lines with an ellipsis, so a long cast
                                    // list takes at most two lines of the panel.
                                    if (!cast.isNullOrBlank()) {
                                        Text(
                                            text = "Elenco: $cast",
                                            color = Color.LightGray,
                                            fontSize = 14.sp,
                                            maxLines = 2,
                                            overflow = TextOverflow.Ellipsis
                                        )
                                    }
                                }
                                // This spacer sits inside the condition, so without credits the
                                // play button follows directly after the 16dp spacer below the
                                // chips.
                                Spacer(modifier = Modifier.height(20.dp))
                            }

                            // Play button
                            Button(
                                onClick = onPlayMovie,
                                modifier = Modifier
                                    .widthIn(min = 220.dp, max = 340.dp)
                                    .focusRequester(playFocusRequester)
                                    .tvFocusBorder(isTvMode, shape = RoundedCornerShape(12.dp))
                                    .testTag("play_movie_detail_button"),
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = PureWhite
                                ),
                                contentPadding = PaddingValues(horizontal = 28.dp, vertical = 14.dp)
                            ) {
                                // The enclosing button carries playFocusRequester, the target of
                                // the delayed TV focus request; if it is not attached when the
                                // effect fires, that request throws and is ignored. widthIn keeps
                                // the button between 220dp and 340dp wide.
                                Text("Assistir")
                            }

                            Spacer(modifier = Modifier.height(24.dp))

                            // Synopsis
                            Text(
                                text = "SINOPSE",
                                color = Color.LightGray,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.sp
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            // A non-blank safePlot is shown; a null info, null plot or blank plot
                            // shows the fallback text instead. The synopsis is capped at six
                            // lines, then ends in an ellipsis.
                            Text(
                                text = (if (!info?.safePlot.isNullOrBlank()) info?.safePlot else "Sem sinopse disponível para este filme.")
                                    ?: "Sem sinopse disponível.",
                                color = Color.Gray,
                                fontSize = 15.sp,
                                lineHeight = 22.sp,
                                maxLines = 6,
                                overflow = TextOverflow.Ellipsis
                            )

                            // The whole suggestions section, header included, is skipped for an
                            // empty list.
                            if (suggestions.isNotEmpty()) {
                                Spacer(modifier = Modifier.height(28.dp))
                                Text(
                                    text = "SUGESTÕES DE FILMES",
                                    color = Color.LightGray,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                    letterSpacing = 1.sp
                                )
                                Spacer(modifier = Modifier.height(12.dp))

                                // The row height fixes the card size: each card fills the 140dp
                                // height, and aspectRatio(0.67f) makes it about 94dp wide, with
                                // 14dp gaps.
                                LazyRow(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(140.dp),
                                    horizontalArrangement = Arrangement.spacedBy(14.dp)
                                ) {
                                    // Tapping a card only reports the chosen stream through
                                    // onSelectSuggestion; nothing here closes the sheet. Unlike
                                    // the main poster, the icon goes straight to AsyncImage with
                                    // no blank check and no placeholder, and Crop fills the card.
                                    items(suggestions) { suggestion ->
                                        Card(
                                            onClick = { onSelectSuggestion(suggestion) },
                                            modifier = Modifier
                                                .fillMaxHeight()
                                                .aspectRatio(0.67f)
                                                .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp)),
                                            shape = RoundedCornerShape(8.dp),
                                            colors = CardDefaults.cardColors(containerColor = DarkGrey)
                                        ) {
                                            AsyncImage(
                                                model = suggestion.streamIcon,
                                                contentDescription = suggestion.name,
                                                modifier = Modifier.fillMaxSize(),
                                                contentScale = ContentScale.Crop
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Standard single column panel for Mobile layout
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(320.dp)
                    ) {
                        // Uses the same null-to-empty fallback as the TV poster, but here the
                        // header is a fixed 320dp band with Crop, so the image is cut to fill the
                        // width rather than letterboxed.
                        val imageUrl = movie.streamIcon ?: ""
                        if (imageUrl.isNotBlank()) {
                            AsyncImage(
                                model = imageUrl,
                                contentDescription = movie.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                        } else {
                            // The placeholder uses a larger 80dp icon to suit the wider header.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(DarkGrey),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(
                                    imageVector = Icons.Rounded.Movie,
                                    contentDescription = null,
                                    modifier = Modifier.size(80.dp),
                                    tint = Color.DarkGray
                                )
                            }
                        }

                        // Gradient fading the backdrop into the background
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(
                                    Brush.verticalGradient(
                                        listOf(Color.Black.copy(alpha = 0.3f), Color.Transparent, PureBlack)
                                    )
                                )
                        )

                        // Drawn after the image and gradient, so it sits on top of both.
                        // statusBarsPadding keeps it below the status bar, and the 60% black
                        // circle keeps the white icon readable over any image. No tvFocusBorder is
                        // applied because this branch runs only when isTvMode is false.
                        IconButton(
                            onClick = onClose,
                            modifier = Modifier
                                .statusBarsPadding()
                                .padding(16.dp)
                                .size(36.dp)
                                .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(100))
                                .align(Alignment.TopEnd)
                                .testTag("close_movie_details_button")
                        ) {
                            Icon(Icons.Rounded.Close, contentDescription = "Fechar", tint = PureWhite)
                        }
                    }

                    // The 240dp top padding comes before background, so that band stays
                    // transparent. The last 80dp of the 320dp header (320 - 240) then lie under
                    // this black column, which is drawn after the header Box and so on top of it.
                    // Scrolling moves only this column; the header stays fixed. Horizontal and
                    // bottom padding come after verticalScroll, so they pad the scrolled content.
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 240.dp)
                            .background(PureBlack)
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 24.dp)
                            .padding(bottom = 40.dp)
                    ) {
                        // No maxLines here, so a long name wraps and pushes everything below it
                        // down.
                        Text(
                            text = movie.name,
                            color = PureWhite,
                            fontSize = 26.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = (-0.5).sp
                        )

                        Spacer(modifier = Modifier.height(12.dp))

                        // Applies the same chip rules as the TV layout: rating falls back to
                        // movie.rating and hides "0", while release date and duration hide blank
                        // or "N/A". Only the icon and font sizes differ.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            val rating = info?.safeRating ?: movie.rating
                            if (!rating.isNullOrBlank() && rating != "0") {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    Icon(
                                        imageVector = Icons.Rounded.Star,
                                        contentDescription = "Nota",
                                        modifier = Modifier.size(18.dp),
                                        tint = Color(0xFFFFD700)
                                    )
                                    Spacer(modifier = Modifier.width(4.dp))
                                    Text(
                                        text = rating + "/10",
                                        color = PureWhite,
                                        fontSize = 14.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }

                            val releaseDate = info?.safeReleaseDate
                            if (!releaseDate.isNullOrBlank() && releaseDate != "N/A") {
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = DarkGrey,
                                    border = BorderStroke(0.5.dp, GlassWhite)
                                ) {
                                    Text(
                                        text = releaseDate,
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        color = Color.LightGray,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }

                            // Prefer the formatted duration, otherwise build one from the seconds
                            val duration = info?.safeDuration ?: info?.safeDurationSecs?.let { secs ->
                                val hours = secs / 3600
                                // Uses the same arithmetic as the TV branch: 3900 seconds gives
                                // hours 1, then 3900 % 3600 = 300 and 300 / 60 = 5, so "1h 5m".
                                val minutes = secs % 3600 / 60
                                if (hours > 0) "${hours}h ${minutes}m" else "${minutes}min"
                            }
                            // As in the TV layout, a blank safeDuration hides the chip instead of
                            // falling through to the seconds.
                            if (!duration.isNullOrBlank() && duration != "N/A") {
                                Surface(
                                    shape = RoundedCornerShape(4.dp),
                                    color = DarkGrey,
                                    border = BorderStroke(0.5.dp, GlassWhite)
                                ) {
                                    Text(
                                        text = duration,
                                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
                                        color = Color.LightGray,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                            }
                        }

                        Spacer(modifier = Modifier.height(16.dp))

                        // Applies the same credit rules as the TV layout, with 4dp line spacing
                        // and 13sp text.
                        val genre = info?.safeGenre
                        val director = info?.safeDirector
                        val cast = info?.safeCast
                        if (!genre.isNullOrBlank() || (!director.isNullOrBlank() && director != "N/A") || !cast.isNullOrBlank()) {
                            Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                                if (!genre.isNullOrBlank()) {
                                    Text(
                                        text = "Gênero: $genre",
                                        color = Color.LightGray,
                                        fontSize = 13.sp
                                    )
                                }
                                if (!director.isNullOrBlank() && director != "N/A") {
                                    Text(
                                        text = "Diretor: $director",
                                        color = Color.LightGray,
                                        fontSize = 13.sp
                                    )
                                }
                                if (!cast.isNullOrBlank()) {
                                    Text(
                                        text = "Elenco: $cast",
                                        color = Color.LightGray,
                                        fontSize = 13.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                            // Part of the credits condition, so this gap before the play button
                            // disappears when no credit line is shown.
                            Spacer(modifier = Modifier.height(16.dp))
                        }

                        // Full-width and without a focusRequester; the focus effect never targets
                        // it because it fires only in TV mode.
                        Button(
                            onClick = onPlayMovie,
                            modifier = Modifier
                                .fillMaxWidth()
                                .testTag("play_movie_detail_button"),
                            shape = RoundedCornerShape(12.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = MaterialTheme.colorScheme.primary,
                                contentColor = PureWhite
                            ),
                            contentPadding = PaddingValues(vertical = 14.dp)
                        ) {
                            Text("Assistir")
                        }

                        Spacer(modifier = Modifier.height(20.dp))

                        // Synopsis
                        Text(
                            text = "SINOPSE",
                            color = Color.LightGray,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 1.sp
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                        // Uses the same fallback rule as the TV synopsis, but allows up to eight
                        // lines before the ellipsis.
                        Text(
                            text = (if (!info?.safePlot.isNullOrBlank()) info?.safePlot else "Sem sinopse disponível para este filme.")
                                ?: "Sem sinopse disponível.",
                            color = Color.Gray,
                            fontSize = 14.sp,
                            lineHeight = 20.sp,
                            maxLines = 8,
                            overflow = TextOverflow.Ellipsis
                        )

                        // Suggestions appear only for a non-empty list, as in the TV layout.
                        if (suggestions.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(30.dp))
                            Text(
                                text = "SUGESTÕES DE FILMES",
                                color = Color.LightGray,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold,
                                letterSpacing = 1.sp
                            )
                            Spacer(modifier = Modifier.height(12.dp))

                            // The taller 180dp row gives cards about 121dp wide at the 0.67 ratio
                            // (180 × 0.67 = 120.6), with 12dp gaps.
                            LazyRow(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(180.dp),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                // isTvMode is always false in this branch, so tvFocusBorder
                                // receives false; a tap still goes only to onSelectSuggestion with
                                // that stream.
                                items(suggestions) { suggestion ->
                                    Card(
                                        onClick = { onSelectSuggestion(suggestion) },
                                        modifier = Modifier
                                            .fillMaxHeight()
                                            .aspectRatio(0.67f)
                                            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp)),
                                        shape = RoundedCornerShape(8.dp),
                                        colors = CardDefaults.cardColors(containerColor = DarkGrey)
                                    ) {
                                        // As in the TV row, a missing suggestion icon gets no
                                        // placeholder icon; the model is passed to AsyncImage as
                                        // is.
                                        AsyncImage(
                                            model = suggestion.streamIcon,
                                            contentDescription = suggestion.name,
                                            modifier = Modifier.fillMaxSize(),
                                            contentScale = ContentScale.Crop
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
