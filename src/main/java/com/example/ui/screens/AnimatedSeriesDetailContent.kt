/*
 * Draws the series detail sheet from a series, its loaded detail state, its season list and the
 * episodes to show, choosing a side-by-side layout or a stacked layout from isTvMode. Both layouts
 * read the same inputs and apply the same visibility rules to rating, release date, credits and
 * synopsis. Season chips only write the caller's selectedSeasonNum; whoever passes activeEpisodes
 * decides which episodes appear, and each EpisodeRow reports taps through onPlayEpisode. The
 * helpers below build posters, count and release labels, and season chips for an untyped list
 * through seasonItemContent, which LazyListScope extensions hand to items.
 */
package com.example.ui.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.Movie
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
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
import coil.compose.AsyncImage
import com.example.data.XtreamEpisode
import com.example.data.XtreamSeason
import com.example.data.XtreamSeriesStream
import com.example.ui.SeriesDetailState
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.PureBlack
import com.example.ui.theme.PureWhite

/*
 * Animated body of the series detail sheet: cover, title, rating, synopsis,
 * seasons and episodes, laid out either for TV (side by side) or for phones
 * (cover header above a scrolling episode list).
 */
@Composable
fun AnimatedVisibilityScope.AnimatedSeriesDetailContent(
    modifier: Modifier,
    isTvMode: Boolean,
    series: XtreamSeriesStream,
    detail: SeriesDetailState,
    seasons: List<XtreamSeason>,
    activeEpisodes: List<XtreamEpisode>,
    onClose: () -> Unit,
    closeFocusRequester: FocusRequester,
    selectedSeasonNum: MutableIntState,
    onPlayEpisode: (XtreamEpisode) -> Unit,
) {
    // PureBlack fills the root behind both branches, so any area a layout leaves empty shows
    // black. In the phone branch, the header Box and the content Column are both children of this
    // Box, stacked from the top-start corner, and the later child draws over the earlier one.
    Box(modifier = modifier.fillMaxSize().background(PureBlack), contentAlignment = Alignment.TopStart) {
        // Only one branch is composed at a time. Flipping isTvMode disposes the other subtree, so
        // state remembered inside it, such as the scroll position of the TV column, starts over
        // when that layout comes back.
        if (isTvMode) {
            // In TV mode the whole row is inset from the system bars. On phones the header cover
            // instead runs under the status bar, and only the close button is pushed down.
            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .navigationBarsPadding()
                    .padding(24.dp),
                horizontalArrangement = Arrangement.spacedBy(32.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The 0.3 and 0.7 weights split the width left after the 24dp padding and the 32dp
                // gap between the two columns.
                Box(
                    modifier = Modifier.weight(0.3f).fillMaxHeight(),
                    contentAlignment = Alignment.Center,
                ) {
                    // A null cover becomes "", so one isNotBlank check covers both null and blank
                    // and selects the placeholder icon.
                    val cover = series.cover ?: ""
                    // Width follows the filled height at 0.67, e.g. a 600dp-tall card is about
                    // 402dp wide, centred in the 30 percent column.
                    Card(
                        modifier = Modifier.fillMaxHeight().aspectRatio(0.67f),
                        shape = RoundedCornerShape(16.dp),
                        colors = CardDefaults.cardColors(containerColor = DarkGrey),
                        elevation = CardDefaults.cardElevation(defaultElevation = 12.dp),
                    ) {
                        // Crop fills the whole card and cuts off whatever overflows, so a cover
                        // whose shape differs from 0.67 loses its edges rather than showing bars.
                        if (cover.isNotBlank()) {
                            AsyncImage(
                                model = cover,
                                contentDescription = series.name,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // The placeholder fills the card with the same DarkGrey as the card
                            // container, so only the centred icon marks it.
                            Box(
                                modifier = Modifier.fillMaxSize().background(DarkGrey),
                                contentAlignment = Alignment.Center,
                            ) {
                                // A null contentDescription marks the icon as decorative, so
                                // accessibility services announce nothing here, unlike the loaded
                                // cover, which carries series.name.
                                Icon(
                                    imageVector = Icons.Rounded.Movie,
                                    contentDescription = null,
                                    modifier = Modifier.size(80.dp),
                                    tint = Color.DarkGray,
                                )
                            }
                        }
                    }
                }
                // This Column scrolls vertically, so its children get unbounded height. That is
                // why the episodes below use a plain Column with forEach rather than a LazyColumn:
                // Compose rejects a lazy list measured with infinite height in the same scroll
                // direction. It also means every episode row is composed at once.
                Column(
                    modifier = Modifier
                        .weight(0.7f)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState()),
                ) {
                    // The title and the close button share one row at the top of the scrolling
                    // column, so the close button scrolls out of view along with the content.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) lets a long title wrap within the remaining width instead of
                        // pushing the close button out of the row.
                        Text(
                            text = series.name,
                            modifier = Modifier.weight(1f),
                            color = PureWhite,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Black,
                            letterSpacing = (-0.5).sp,
                        )
                        // closeFocusRequester is attached only here, in the TV layout, so a caller
                        // requesting focus on it reaches this button. The phone close button has
                        // no requester. RoundedCornerShape(100) means 100 percent corners, which
                        // on the square 40dp button gives a circle.
                        IconButton(
                            onClick = onClose,
                            modifier = Modifier
                                .size(40.dp)
                                .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(100))
                                .focusRequester(closeFocusRequester)
                                .tvFocusBorder(isTvMode, shape = RoundedCornerShape(100))
                                .testTag("close_series_details_button"),
                            content = {
                                Icon(
                                    imageVector = Icons.Rounded.Close,
                                    contentDescription = "Fechar",
                                    tint = PureWhite,
                                    modifier = Modifier.size(20.dp),
                                )
                            },
                        )
                    }
                    // A fixed 16dp gap sits between the title row and the chip row; neither row
                    // adds outer padding of its own.
                    Spacer(Modifier.height(16.dp))
                    // spacedBy inserts 16dp only between children that are actually composed, so a
                    // hidden rating or release date leaves no stray gap. The phone layout has no
                    // arrangement and adds its gaps by hand instead.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Copying series.rating into a local val lets the null check below
                        // smart-cast it to String for isNotBlank and for the "$rating/10"
                        // template.
                        val rating = series.rating
                        // Hidden when the rating is null, blank or exactly "0". Any other text,
                        // e.g. "7.5", is shown as "7.5/10".
                        if (rating != null && rating != "0" && rating.isNotBlank()) {
                            // Star and score are grouped in their own Row, so the outer 16dp
                            // spacing treats them as one item.
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    imageVector = Icons.Rounded.Star,
                                    contentDescription = "Nota",
                                    modifier = Modifier.size(20.dp),
                                    tint = Color(0xFFFFD700),
                                )
                                Spacer(Modifier.width(4.dp))
                                // The rating text is shown as given with "/10" appended, e.g. "8"
                                // reads "8/10". No conversion is done for other scales.
                                Text(
                                    text = "$rating/10",
                                    color = PureWhite,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        // The season count chip is always shown. Any non-empty list uses the
                        // plural text, e.g. three seasons read "3 Temporadas".
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = DarkGrey,
                            border = BorderStroke(1.dp, GlassWhite),
                        ) {
                            // An empty season list is still counted as one season, to agree with
                            // the placeholder chip in the seasons row.
                            Text(
                                text = if (seasons.isEmpty()) "1 Temporada" else "${seasons.size} Temporadas",
                                modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                color = PureWhite,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        // The ?. chain yields null when detail.info is null, and the isNullOrBlank
                        // check below treats that as absent.
                        val safeReleaseDate = detail.info?.safeReleaseDate
                        // Release date is hidden when info is missing, the value is blank, or it
                        // equals "N/A".
                        if (!safeReleaseDate.isNullOrBlank() && safeReleaseDate != "N/A") {
                            // Same bordered DarkGrey chip as the season count, but with gray text
                            // so the date reads as secondary.
                            Surface(
                                shape = RoundedCornerShape(4.dp),
                                color = DarkGrey,
                                border = BorderStroke(1.dp, GlassWhite),
                            ) {
                                Text(
                                    text = safeReleaseDate,
                                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp),
                                    color = Color.Gray,
                                    fontSize = 14.sp,
                                )
                            }
                        }
                    }
                    // A 16dp gap follows the chip row, before the credits block or, when credits
                    // are hidden, before the synopsis header.
                    Spacer(Modifier.height(16.dp))
                    // When detail.info is null, genre, director, cast and release date are all
                    // hidden and the generic synopsis is used.
                    val info = detail.info
                    // Every field read through info?. is null when info is null, so all three
                    // checks below fall through to hidden.
                    val safeGenre = info?.safeGenre
                    val safeDirector = info?.safeDirector
                    val safeCast = info?.safeCast
                    // && binds tighter than ||, so this reads: genre present, or (director present
                    // and not "N/A"), or cast present. It matches the three inner checks, so the
                    // block and its trailing spacer appear only when at least one line will be
                    // drawn. Only the director is tested against "N/A"; genre and cast are shown
                    // whatever their text.
                    if (!safeGenre.isNullOrBlank() || !safeDirector.isNullOrBlank() && safeDirector != "N/A" || !safeCast.isNullOrBlank()) {
                        // spacedBy(6dp) separates only the lines actually drawn, anywhere from one
                        // to three.
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            if (!safeGenre.isNullOrBlank()) {
                                Text(text = "Gênero: $safeGenre", color = Color.LightGray, fontSize = 14.sp)
                            }
                            if (!safeDirector.isNullOrBlank() && safeDirector != "N/A") {
                                Text(text = "Diretor: $safeDirector", color = Color.LightGray, fontSize = 14.sp)
                            }
                            if (!safeCast.isNullOrBlank()) {
                                // Long cast lists are cut to two lines with an ellipsis, so the
                                // synopsis stays in view.
                                Text(
                                    text = "Elenco: $safeCast",
                                    color = Color.LightGray,
                                    fontSize = 14.sp,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                        // This spacer sits inside the condition, so with no credits the synopsis
                        // header follows the 16dp spacer above directly.
                        Spacer(Modifier.height(16.dp))
                    }
                    // The synopsis header is drawn unconditionally, because the synopsis Text
                    // below always receives a string: the plot or one of the two fallbacks.
                    Text(
                        text = "SINOPSE",
                        color = Color.LightGray,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    // The plot is read again here, so it may still turn out null.
                    val descText = if (!info?.safePlot.isNullOrBlank()) {
                        info?.safePlot
                    } else {
                        "Assista aos episódios completos desta fantástica produção televisiva direto na sua TV ou celular."
                    }
                    // Up to six lines on TV; the phone layout cuts the synopsis to three.
                    Text(
                        text = descText ?: "Sem sinopse disponível.",
                        color = Color.Gray,
                        fontSize = 15.sp,
                        lineHeight = 22.sp,
                        maxLines = 6,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // 24dp separates the synopsis from the seasons section, more than the 16dp
                    // gaps above it.
                    Spacer(Modifier.height(24.dp))
                    Text(
                        text = "TEMPORADAS",
                        color = Color.LightGray,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                    )
                    Spacer(Modifier.height(10.dp))
                    // A horizontal lazy row is allowed inside the vertically scrolling column
                    // because it scrolls on the other axis. Its height wraps the chips, while its
                    // width is bounded by the column.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // With no seasons, a single static "Temporada 1" chip is shown. It has no
                        // onClick and no tvFocusBorder, so it never changes selectedSeasonNum and
                        // gives no focus cue on TV. This matches the "1 Temporada" count shown
                        // above.
                        if (seasons.isEmpty()) {
                            // item adds exactly one entry, so the row still shows a chip and keeps
                            // its height when the list is empty.
                            item {
                                Card(
                                    modifier = Modifier.padding(vertical = 4.dp),
                                    colors = CardDefaults.cardColors(containerColor = GlassWhite),
                                    shape = RoundedCornerShape(20.dp),
                                ) {
                                    // The placeholder uses 12sp SemiBold text while real chips use
                                    // 11sp Bold, so the two kinds of chip differ slightly in size.
                                    Text(
                                        text = "Temporada 1",
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                        color = PureWhite,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                            }
                        } else {
                            // items(seasons) gets no key, so chips are identified by position, and
                            // any per-item state stays with the index if the list is reordered.
                            items(seasons) { s ->
                                val sNum = s.safeSeasonNumber
                                // Selection is matched by season number, not list position.
                                // Clicking only writes the shared selectedSeasonNum. The episodes
                                // shown come from activeEpisodes as passed in; this composable
                                // never filters them by season.
                                val isSel = sNum == selectedSeasonNum.intValue
                                // Writing intValue recomposes every reader, recolouring all chips.
                                // Every chip whose number matches turns GlassWhite, e.g. two
                                // seasons that both report 2 highlight together.
                                Card(
                                    onClick = { selectedSeasonNum.intValue = sNum },
                                    shape = RoundedCornerShape(20.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = if (isSel) GlassWhite else DarkGrey,
                                    ),
                                    modifier = Modifier
                                        .padding(vertical = 4.dp)
                                        .tvFocusBorder(isTvMode, shape = RoundedCornerShape(20.dp)),
                                ) {
                                    // The label shows safeSeasonNumber rather than the list index,
                                    // so a list that starts at 0 or skips numbers shows those
                                    // numbers as they are.
                                    Text(
                                        text = "Temporada $sNum",
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                        color = PureWhite,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                    }
                    // A divider, with 24dp above and 16dp below, separates the season picker from
                    // the episode section.
                    Spacer(Modifier.height(24.dp))
                    HorizontalDivider(thickness = 0.5.dp, color = Color.DarkGray)
                    Spacer(Modifier.height(16.dp))
                    // No spacer follows this header. The empty message brings 24dp of vertical
                    // padding and the episode column brings 12dp.
                    Text(
                        text = "EPISÓDIOS",
                        color = Color.LightGray,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                    )
                    // An empty list shows a centred message instead of an empty column, whatever
                    // season is selected.
                    if (activeEpisodes.isEmpty()) {
                        Box(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                text = "Nenhum episódio cadastrado nesta temporada.",
                                color = Color.Gray,
                                fontSize = 14.sp,
                            )
                        }
                    } else {
                        // 12dp of vertical padding frames the episode rows, which sit 10dp apart.
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // Each row's onPlay captures its own episode, so the callback always
                            // gets the episode that row shows.
                            activeEpisodes.forEach { ep ->
                                EpisodeRow(
                                    episode = ep,
                                    onPlay = { onPlayEpisode(ep) },
                                    isTvMode = isTvMode,
                                )
                            }
                        }
                    }
                }
            }
        } else {
            // A fixed 300dp header holds the cover, the scrim and the close button; the content
            // Column declared next overlaps its lower part.
            Box(
                modifier = Modifier.fillMaxWidth().height(300.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Same rule as the TV cover: a null or blank cover shows the Movie icon on
                // DarkGrey instead of loading an image.
                if (!series.cover.isNullOrBlank()) {
                    // series.cover is passed as the nullable property, read a second time after
                    // the check above.
                    AsyncImage(
                        model = series.cover,
                        contentDescription = series.name,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // This is the same placeholder as the TV card, but it fills the full-width
                    // header.
                    Box(
                        modifier = Modifier.fillMaxSize().background(DarkGrey),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Movie,
                            contentDescription = null,
                            modifier = Modifier.size(80.dp),
                            tint = Color.DarkGray,
                        )
                    }
                }
                // Drawn after the image and before the close button, so the scrim darkens the
                // cover but not the button. It goes from 30 percent black at the top to
                // transparent, then to PureBlack at the bottom, blending into the black content
                // that overlaps from 220dp.
                Box(
                    modifier = Modifier.fillMaxSize().background(
                        Brush.verticalGradient(listOf(Color.Black.copy(alpha = 0.3f), Color.Transparent, PureBlack)),
                    ),
                )
                // Modifier order matters: insets and 16dp padding come first, so the 36dp circle
                // background is drawn inside them rather than behind the whole padded area. Both
                // layouts share this testTag, but only one branch is composed at a time.
                IconButton(
                    onClick = onClose,
                    modifier = Modifier
                        .statusBarsPadding()
                        .padding(16.dp)
                        .size(36.dp)
                        .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(100))
                        .align(Alignment.TopEnd)
                        .testTag("close_series_details_button"),
                    content = {
                        Icon(
                            imageVector = Icons.Rounded.Close,
                            contentDescription = "Fechar",
                            tint = Color.White,
                            modifier = Modifier.size(18.dp),
                        )
                    },
                )
            }
            // The 220dp top padding is applied before the background, so the black area starts at
            // 220dp. It overlaps the 300dp header by 80dp and hides the bottom of the cover there.
            // The header's top 220dp, including the close button, stays uncovered. This Column is
            // declared after the header Box, so it draws and takes touches above it.
            Column(
                modifier = Modifier.fillMaxSize().padding(top = 220.dp).background(PureBlack),
                verticalArrangement = Arrangement.Top,
            ) {
                // This inner Column carries the 20dp horizontal padding for the fixed info block
                // only; the episode area below sits outside it.
                Column(
                    modifier = Modifier.padding(horizontal = 20.dp),
                ) {
                    // There is no weight or maxLines, so a long title wraps onto extra lines and
                    // pushes everything below it down, shrinking the weighted episode area.
                    Text(
                        text = series.name,
                        color = PureWhite,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Black,
                        letterSpacing = (-0.5).sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    // There is no horizontalArrangement, so the gaps are supplied piece by piece:
                    // end padding on the rating group and a Spacer before the release date.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // A local val again gives the smart cast needed for isNotBlank and the
                        // template.
                        val rating = series.rating
                        // Same visibility rule as the TV rating: null, blank or exactly "0" hides
                        // it.
                        if (rating != null && rating != "0" && rating.isNotBlank()) {
                            // The end padding supplies the gap before the season chip, because
                            // this Row has no arrangement spacing.
                            Row(
                                modifier = Modifier.padding(end = 16.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // Sizes in this row are scaled down for phones: a 16dp star and
                                // 13sp score against 20dp and 15sp in the TV layout.
                                Icon(
                                    imageVector = Icons.Rounded.Star,
                                    contentDescription = "Nota",
                                    modifier = Modifier.size(16.dp),
                                    tint = Color(0xFFFFD700),
                                )
                                Spacer(Modifier.width(4.dp))
                                Text(
                                    text = "$rating/10",
                                    color = PureWhite,
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                        // The count text is abbreviated for the smaller chip, and an empty list
                        // still counts as one, e.g. an empty list shows "1 Temp" and four seasons
                        // show "4 Temps".
                        Surface(
                            shape = RoundedCornerShape(4.dp),
                            color = DarkGrey,
                            border = BorderStroke(1.dp, GlassWhite),
                        ) {
                            Text(
                                text = if (seasons.isEmpty()) "1 Temp" else "${seasons.size} Temps",
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                                color = PureWhite,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                        // Same release-date rule as the TV layout: null, blank or "N/A" hides the
                        // chip.
                        val safeReleaseDate = detail.info?.safeReleaseDate
                        if (!safeReleaseDate.isNullOrBlank() && safeReleaseDate != "N/A") {
                            // This Row has no spacedBy, so the gap before the date chip is added
                            // only when the chip is drawn.
                            Spacer(modifier = Modifier.width(8.dp))
                            // Same chip as in the TV layout at phone scale: 8dp by 2dp padding and
                            // 11sp gray text.
                            Surface(
                                shape = RoundedCornerShape(4.dp),
                                color = DarkGrey,
                                border = BorderStroke(1.dp, GlassWhite),
                            ) {
                                Text(
                                    text = safeReleaseDate,
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                                    color = Color.Gray,
                                    fontSize = 11.sp,
                                )
                            }
                        }
                    }
                    // These are fresh reads for the phone branch, with the same null result as the
                    // TV locals when info is missing.
                    val info = detail.info
                    val safeGenre = info?.safeGenre
                    val safeDirector = info?.safeDirector
                    val safeCast = info?.safeCast
                    // Same grouping as the TV layout: && binds before ||, so the director counts
                    // only when non-blank and not "N/A". The leading 10dp spacer sits inside the
                    // condition, so no gap is left when all three are missing.
                    if (!safeGenre.isNullOrBlank() || !safeDirector.isNullOrBlank() && safeDirector != "N/A" || !safeCast.isNullOrBlank()) {
                        Spacer(Modifier.height(10.dp))
                        // Lines are 4dp apart against 6dp in the TV layout, in step with the
                        // smaller 12sp text.
                        Column(
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            if (!safeGenre.isNullOrBlank()) {
                                Text(text = "Gênero: $safeGenre", color = Color.LightGray, fontSize = 12.sp)
                            }
                            if (!safeDirector.isNullOrBlank() && safeDirector != "N/A") {
                                Text(text = "Diretor: $safeDirector", color = Color.LightGray, fontSize = 12.sp)
                            }
                            if (!safeCast.isNullOrBlank()) {
                                Text(
                                    text = "Elenco: $safeCast",
                                    color = Color.LightGray,
                                    fontSize = 12.sp,
                                    maxLines = 2,
                                    overflow = TextOverflow.Ellipsis,
                                )
                            }
                        }
                    }
                    // This 12dp gap comes whether or not credits were drawn; only the 10dp spacer
                    // inside the condition varies.
                    Spacer(Modifier.height(12.dp))
                    // The plot is read again here, so it may still turn out null.
                    val descText = if (!info?.safePlot.isNullOrBlank()) {
                        info?.safePlot
                    } else {
                        "Assista aos episódios completos desta fantástica produção televisiva direto na sua TV ou celular. Transmissão com estabilidade garantida pelo protocolo Xtream Codecs API."
                    }
                    // Three lines at an 18sp line height cap the synopsis at 54sp of height, which
                    // leaves more room for the weighted episode list below.
                    Text(
                        text = descText ?: "Sem sinopse disponível.",
                        color = Color.Gray,
                        fontSize = 13.sp,
                        lineHeight = 18.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // 20dp before the seasons header, against 24dp in the TV layout.
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        text = "TEMPORADAS",
                        color = Color.LightGray,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 1.sp,
                    )
                    Spacer(Modifier.height(8.dp))
                    // This row sits in a non-scrolling Column and scrolls only sideways. Its chips
                    // are spaced 8dp apart, against 10dp in the TV layout.
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // The same placeholder chip as in the TV branch keeps "Temporada 1" in
                        // step with the "1 Temp" count above.
                        if (seasons.isEmpty()) {
                            item {
                                Card(
                                    modifier = Modifier.padding(vertical = 4.dp),
                                    colors = CardDefaults.cardColors(containerColor = GlassWhite),
                                    shape = RoundedCornerShape(20.dp),
                                ) {
                                    Text(
                                        text = "Temporada 1",
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                        color = PureWhite,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    )
                                }
                            }
                        } else {
                            items(seasons) { s ->
                                val sNum = s.safeSeasonNumber
                                // Same rule as the TV chips: highlighted when its safeSeasonNumber
                                // equals selectedSeasonNum, and the click writes only that shared
                                // state.
                                val isSel = sNum == selectedSeasonNum.intValue
                                // This chip is identical to the TV chip, including the
                                // tvFocusBorder call with isTvMode, which is always false inside
                                // this branch.
                                Card(
                                    onClick = { selectedSeasonNum.intValue = sNum },
                                    shape = RoundedCornerShape(20.dp),
                                    colors = CardDefaults.cardColors(
                                        containerColor = if (isSel) GlassWhite else DarkGrey,
                                    ),
                                    modifier = Modifier
                                        .padding(vertical = 4.dp)
                                        .tvFocusBorder(isTvMode, shape = RoundedCornerShape(20.dp)),
                                ) {
                                    Text(
                                        text = "Temporada $sNum",
                                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
                                        color = PureWhite,
                                        fontSize = 11.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                }
                            }
                        }
                    }
                    // The divider closes the fixed info block, and everything after it belongs to
                    // the episode area.
                    Spacer(Modifier.height(16.dp))
                    HorizontalDivider(thickness = 0.5.dp, color = Color.DarkGray)
                }
                // weight(1f) gives the episode area whatever height is left under the fixed info
                // block. Only the episodes scroll on phones; title, chips and synopsis stay put.
                if (activeEpisodes.isEmpty()) {
                    // weight(1f) with centre alignment places the message in the middle of the
                    // remaining height, not just below the divider.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text("Nenhum episódio cadastrado nesta temporada.", color = Color.Gray, fontSize = 13.sp)
                    }
                } else {
                    // Unlike the TV layout, this list has bounded height from weight(1f), so a
                    // LazyColumn works here. Its horizontal contentPadding replaces the 20dp
                    // padding used by the Column above.
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(10.dp),
                    ) {
                        // No key is given, so items are tracked by position, and any remembered
                        // state inside EpisodeRow stays with the index rather than with the
                        // episode when activeEpisodes changes.
                        items(activeEpisodes) { ep ->
                            EpisodeRow(
                                episode = ep,
                                onPlay = { onPlayEpisode(ep) },
                                isTvMode = isTvMode,
                            )
                        }
                    }
                }
            }
        }
    }
}

// Helper composables used inside the series detail sheet:
// the poster or placeholder inside a card, the season count and release labels,
// and the season row items with their play-episode callback.
@Composable
private fun ColumnScope.posterContent(imageUrl: String, series: XtreamSeriesStream) {
    // posterContent draws no card of its own. The Box fills whatever space the caller gives it, so
    // the caller decides the poster's shape.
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
            // The placeholder uses a 64dp icon, smaller than the 80dp icons in the main layouts.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(DarkGrey),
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

/**
 * The call passes episode straight to onPlayEpisode and returns, adding no check or state.
 */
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

/**
 * Compact twin of releaseLabel, with 6dp padding and 10sp text; as there, an empty release still
 * takes up the padding.
 */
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

/**
 * Season chip for item [index] of seasons, drawn and selected like the chips of
 * AnimatedSeriesDetailContent; an entry that is not an XtreamSeason counts as season index + 1.
 */
private fun seasonItemContent(
    seasons: List<*>,
    isTvMode: Boolean,
    selectedSeasonNum: MutableIntState
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val sNum = (seasons[index] as? XtreamSeason)?.safeSeasonNumber ?: (index + 1)
    val isSel = sNum == selectedSeasonNum.intValue
    Card(
        onClick = { selectedSeasonNum.intValue = sNum },
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isSel) GlassWhite else DarkGrey,
        ),
        modifier = Modifier
            .padding(vertical = 4.dp)
            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(20.dp)),
    ) {
        // The chip shows the resolved sNum, so a non-XtreamSeason entry at index 2 reads
        // "Temporada 3" and highlights when selectedSeasonNum holds 3, along with any real season
        // that also reports 3.
        Text(
            text = "Temporada $sNum",
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = PureWhite,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
