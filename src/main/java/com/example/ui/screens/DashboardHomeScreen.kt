/*
 * Lays out the signed-in dashboard: a top bar of account and playback actions with an optional
 * search field, a scrollable bar of section pills, and the body of the selected section. The
 * selected section lives in saveable local state. Search text, category, favourites, streams and
 * flags all come from IptvViewModel flows collected with the lifecycle, so every section reads the
 * same query and category. Changing section resets the query and category before the new body
 * composes. The home body builds shelves from the stream lists, and the live body switches between
 * a phone chip-and-grid layout and a TV box two-pane layout that moves focus with FocusRequesters.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.Logout
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.DeleteSweep
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material.icons.rounded.PhoneAndroid
import androidx.compose.material.icons.rounded.PlayCircle
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Tv
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.data.BrandingConfig
import com.example.data.XtreamCategory
import com.example.data.XtreamLiveStream
import com.example.data.XtreamVodStream
import com.example.ui.ContentType
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.PlayerType
import com.example.ui.components.UpTvLogo
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.GlassWhite
import com.example.ui.theme.PureBlack
import com.example.ui.theme.PureWhite
import kotlinx.coroutines.launch

/** Section bar labels, in ContentType order. */
private fun sectionLabel(type: ContentType): String = when (type) {
    // The when has no else branch, so a new ContentType entry stops compilation until it gets a
    // label here. SectionBar draws one pill per entry, so every entry needs one.
    ContentType.HOME -> "Início"
    ContentType.LIVE -> "TV ao Vivo"
    ContentType.MOVIE -> "Filmes"
    ContentType.SERIES -> "Séries"
    ContentType.KIDS -> "Kids"
    ContentType.SPORTS -> "Esportes"
    ContentType.EPG -> "Guia"
    ContentType.FAVORITE -> "Favoritos"
    ContentType.MESSAGES -> "Mensagens"
}

/** Search placeholder per section; null where the section has no search. */
private fun searchHint(type: ContentType): String? = when (type) {
    // LIVE, SPORTS and EPG share the channel placeholder. A null result is what makes
    // DashboardTopBar leave the search field out, so HOME and MESSAGES show no field at all.
    ContentType.LIVE, ContentType.SPORTS, ContentType.EPG -> "Buscar canais..."
    ContentType.MOVIE, ContentType.KIDS -> "Buscar filmes..."
    ContentType.SERIES -> "Buscar séries..."
    ContentType.FAVORITE -> "Buscar favoritos..."
    ContentType.HOME, ContentType.MESSAGES -> null
}

/**
 * Root of the dashboard. It owns only the selected section and reads everything else from
 * viewModel, so only the section comes from saved state when the screen is rebuilt.
 */
@Composable
fun DashboardHomeScreen(viewModel: IptvViewModel, modifier: Modifier = Modifier) {
    // deviceMode is reduced to one Boolean here and passed down, so every child picks its TV or
    // phone layout from this single read.
    val deviceMode by viewModel.deviceMode.collectAsStateWithLifecycle()
    val isTvMode = deviceMode == DeviceMode.TV_BOX
    // isLoading drives only the progress bar below; no section is hidden or disabled while it is
    // true.
    val isLoading by viewModel.isContentLoading.collectAsStateWithLifecycle()
    val expirationAlert by viewModel.expirationAlert.collectAsStateWithLifecycle()
    // epgChannel and channelEpg are read together: the first decides whether the programme sheet
    // exists, and the second fills its listings.
    val epgChannel by viewModel.epgChannel.collectAsStateWithLifecycle()
    val channelEpg by viewModel.channelEpg.collectAsStateWithLifecycle()
    // rememberSaveable keeps the section across configuration changes such as rotation, since an
    // enum value can be stored in the saved state. A fresh start always opens HOME.
    var section by rememberSaveable { mutableStateOf(ContentType.HOME) }

    Column(modifier = modifier.fillMaxSize()) {
        // The top bar takes the section only to pick its search placeholder, or to drop the field
        // when searchHint returns null.
        DashboardTopBar(viewModel, section, isTvMode)
        // Picking the pill of the section already shown does nothing, so tapping it again keeps
        // the current search text and category.
        SectionBar(section, isTvMode, viewModel) { target ->
            if (target != section) {
                // Search and category belong to the section they were set in: live, film and
                // series category ids do not mix.
                viewModel.setSearchQuery("")
                // Both resets run inside the same click, before section changes and before the
                // next recomposition. The new section's first frame therefore already reads an
                // empty query and the "all" category, which filterChannels treats as no category
                // filter.
                viewModel.selectCategory("all")
                section = target
            }
        }
        // The bar only adds a thin strip above the section body. The body stays composed and
        // usable while isContentLoading is true.
        if (isLoading) {
            LinearProgressIndicator(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("content_loading")
            )
        }
        // weight(1f) gives the body all the height left after the top bar, the section bar and,
        // while loading, the progress bar. Each section can then use fillMaxSize inside it.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // Exhaustive over ContentType, like sectionLabel. Leaving a section removes its branch
            // from composition, so anything it remembered, such as a scroll position, starts fresh
            // on return.
            when (section) {
                ContentType.HOME -> HomeSection(viewModel, isTvMode)
                ContentType.LIVE -> LiveSection(viewModel, isTvMode)
                ContentType.MOVIE -> MoviesSection(viewModel, isTvMode)
                ContentType.SERIES -> SeriesSection(viewModel, isTvMode)
                ContentType.KIDS -> KidsSection(viewModel, isTvMode)
                ContentType.SPORTS -> SportsSection(viewModel, isTvMode)
                ContentType.EPG -> EpgScreen(viewModel, isTvMode)
                ContentType.FAVORITE -> FavoritesSection(viewModel, isTvMode)
                ContentType.MESSAGES -> MessagesSection(viewModel, isTvMode)
            }
        }
    }

    // Composed after the Column and outside it, so these overlays take no space from the section
    // layout and can appear whatever section is selected.
    DetailSheetsOverlay(viewModel, isTvMode)

    // The sheet exists while epgChannel is non-null. Watching live closes the sheet before
    // playLiveChannel is called, so the sheet state is already cleared when playback starts.
    epgChannel?.let { channel ->
        LiveEpgBottomSheet(
            channel = channel,
            listings = channelEpg,
            onClose = { viewModel.closeChannelEpg() },
            onWatchLive = {
                viewModel.closeChannelEpg()
                viewModel.playLiveChannel(channel)
            },
            isTvMode = isTvMode
        )
    }

    // The dialog stays up as long as expirationAlert is non-null. Both the outside-tap dismissal
    // and the button call dismissExpirationAlert, so clearing that state in the view model is the
    // only way the dialog closes.
    expirationAlert?.let { alert ->
        // No days left means the subscription has already expired.
        val expired = alert.daysRemaining == 0
        // Title and body both switch on expired. The dark container and white and light grey text
        // keep the dialog in line with the rest of the screen.
        AlertDialog(
            onDismissRequest = { viewModel.dismissExpirationAlert() },
            title = { Text(if (expired) "Assinatura vencida" else "Assinatura perto do vencimento", color = PureWhite, fontWeight = FontWeight.Bold) },
            text = {
                val days = if (alert.daysRemaining == 1) "1 dia" else "${alert.daysRemaining} dias"
                Text(
                    if (expired) "Sua assinatura venceu em ${alert.expirationDateStr}. Renove para continuar assistindo."
                    else "Sua assinatura vence em $days (${alert.expirationDateStr}). Renove para continuar assistindo.",
                    color = Color.LightGray
                )
            },
            confirmButton = {
                TextButton(
                    onClick = { viewModel.dismissExpirationAlert() },
                    modifier = Modifier.testTag("expiration_alert_ok")
                ) {
                    Text("Entendi")
                }
            },
            containerColor = DarkGrey
        )
    }
}

/**
 * Row of global actions over an optional search field. The actions are the same in every section,
 * while the field appears only where searchHint gives a placeholder.
 */
@Composable
private fun DashboardTopBar(viewModel: IptvViewModel, section: ContentType, isTvMode: Boolean) {
    // The same query flow feeds each section's filtering, so typing here re-filters whichever
    // section is showing.
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val deviceMode by viewModel.deviceMode.collectAsStateWithLifecycle()
    // playerType is read only for the player label and the toggle below.
    val playerType by viewModel.playerType.collectAsStateWithLifecycle()
    val hint = searchHint(section)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(PureBlack.copy(alpha = 0.6f))
            .padding(horizontal = 12.dp, vertical = 6.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // On a phone the actions need the width, so the logo shows its icon only.
            Box(modifier = Modifier.weight(1f).clipToBounds()) {
                // The weighted Box around the logo gets whatever width the buttons leave.
                // clipToBounds cuts the logo off instead of letting it draw over them.
                UpTvLogo(iconSize = 32.dp, showText = isTvMode, showVersionBadge = false, textSize = 18f)
            }
            // Every action button carries tvFocusBorder so a remote can land on it in TV mode. The
            // test tags name the action for UI tests.
            IconButton(
                onClick = { viewModel.refreshContent() },
                modifier = Modifier.testTag("refresh_button").tvFocusBorder(isTvMode)
            ) {
                Icon(Icons.Rounded.Refresh, contentDescription = "Atualizar", tint = PureWhite)
            }
            // One button both clears the cache and logs out through a single view model call, so
            // the cache cannot be cleared on its own from this bar.
            IconButton(
                onClick = { viewModel.clearCacheAndLogout() },
                modifier = Modifier.testTag("clear_cache_button").tvFocusBorder(isTvMode)
            ) {
                Icon(Icons.Rounded.DeleteSweep, contentDescription = "Limpar cache", tint = PureWhite)
            }
            // Two-way toggle: from TV_BOX it goes to MOBILE, and from any other mode to TV_BOX.
            // The new mode flows back through deviceMode, which swaps every layout on the next
            // recomposition.
            IconButton(
                onClick = {
                    viewModel.setDeviceMode(
                        if (deviceMode == DeviceMode.TV_BOX) DeviceMode.MOBILE else DeviceMode.TV_BOX
                    )
                },
                modifier = Modifier.testTag("device_mode_button").tvFocusBorder(isTvMode)
            ) {
                // The icon shows the current mode.
                Icon(
                    if (deviceMode == DeviceMode.TV_BOX) Icons.Rounded.Tv else Icons.Rounded.PhoneAndroid,
                    contentDescription = if (deviceMode == DeviceMode.TV_BOX) "Modo TV Box" else "Modo Celular",
                    tint = PureWhite
                )
            }
            // Same toggle pattern for the player: VLC switches to INTERNAL and anything else to
            // VLC. The label names the player currently chosen, not the one a press would switch
            // to.
            TextButton(
                onClick = {
                    viewModel.setPlayerType(
                        if (playerType == PlayerType.VLC) PlayerType.INTERNAL else PlayerType.VLC
                    )
                },
                modifier = Modifier.testTag("player_type_button").tvFocusBorder(isTvMode)
            ) {
                Icon(Icons.Rounded.PlayCircle, contentDescription = "Tipo de player", tint = PureWhite, modifier = Modifier.size(18.dp))
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    if (playerType == PlayerType.VLC) "VLC" else "Interno",
                    color = PureWhite,
                    fontSize = 12.sp,
                    maxLines = 1
                )
            }
            IconButton(
                onClick = { viewModel.logout() },
                modifier = Modifier.testTag("logout_button").tvFocusBorder(isTvMode)
            ) {
                Icon(Icons.AutoMirrored.Rounded.Logout, contentDescription = "Sair", tint = PureWhite)
            }
        }
        // The field is composed only for sections with a hint. The query itself stays in the view
        // model, so hiding the field on HOME does not clear it; the reset on section change in
        // DashboardHomeScreen is what empties it.
        if (hint != null) {
            OutlinedTextField(
                value = searchQuery,
                onValueChange = { viewModel.setSearchQuery(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
                    .testTag("search_field"),
                placeholder = { Text(hint, fontSize = 13.sp, color = Color.Gray) },
                leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null, tint = Color.Gray, modifier = Modifier.size(18.dp)) },
                trailingIcon = {
                    if (searchQuery.isNotEmpty()) {
                        // The clear button exists only while the query is non-empty. It sets the
                        // query to "" and leaves the field in place.
                        IconButton(onClick = { viewModel.setSearchQuery("") }) {
                            Icon(Icons.Rounded.Close, contentDescription = "Limpar busca", tint = Color.Gray, modifier = Modifier.size(18.dp))
                        }
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(24.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = PureWhite,
                    unfocusedTextColor = PureWhite,
                    focusedContainerColor = DarkGrey,
                    unfocusedContainerColor = DarkGrey,
                    focusedBorderColor = MaterialTheme.colorScheme.primary,
                    unfocusedBorderColor = Color.DarkGray
                )
            )
        }
    }
}

/**
 * Draws one pill per ContentType and reports taps through onSelect. It never changes the section
 * itself, so the caller decides whether a tap counts.
 */
@Composable
private fun SectionBar(
    section: ContentType,
    isTvMode: Boolean,
    viewModel: IptvViewModel,
    onSelect: (ContentType) -> Unit
) {
    // readMessageIds is collected here so the badge count changes as soon as a message is marked
    // read.
    val readIds by viewModel.readMessageIds.collectAsStateWithLifecycle()
    // Unread counts the configured messages whose id is not in readIds. With three messages and
    // readIds holding one of their ids, the badge shows 2. Ids in readIds that match no message do
    // not lower the count.
    val unread = BrandingConfig.mensagens.count { it.id !in readIds }

    // horizontalScroll keeps every pill reachable on a narrow phone instead of squeezing or
    // cutting them off.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState())
            .padding(horizontal = 12.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Iterating entries means a new ContentType value gets a pill on its own, in declaration
        // order.
        ContentType.entries.forEach { type ->
            val selected = type == section
            // The selected pill is filled with the theme primary colour and its label turns bold.
            // RoundedCornerShape(100) gives a full capsule at any height, and the focus border
            // uses the same shape so it hugs the pill.
            Surface(
                onClick = { onSelect(type) },
                modifier = Modifier
                    .testTag("section_${type.name}")
                    .tvFocusBorder(isTvMode, shape = RoundedCornerShape(100)),
                shape = RoundedCornerShape(100),
                color = if (selected) MaterialTheme.colorScheme.primary else GlassWhite
            ) {
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        sectionLabel(type),
                        color = PureWhite,
                        fontSize = 13.sp,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                    )
                    // The badge appears only on the messages pill and only while unread is above
                    // zero. Reading the last message removes it rather than showing 0.
                    if (type == ContentType.MESSAGES && unread > 0) {
                        Spacer(modifier = Modifier.width(6.dp))
                        Surface(shape = RoundedCornerShape(100), color = Color(0xFFFF2D55)) {
                            Text(
                                unread.toString(),
                                color = PureWhite,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier
                                    .padding(horizontal = 6.dp, vertical = 1.dp)
                                    .testTag("messages_unread_count")
                            )
                        }
                    }
                }
            }
        }
    }
}

// ---------------------------------------------------------------------------
// HOME
// ---------------------------------------------------------------------------

@Composable
private fun HomeSection(viewModel: IptvViewModel, isTvMode: Boolean) {
    // Five flows feed the home shelves, and any of them changing recomposes the section. The
    // derived lists below are rebuilt only when their own remember keys change.
    val progressList by viewModel.playbackProgressList.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val liveStreams by viewModel.liveStreams.collectAsStateWithLifecycle()
    val vodStreams by viewModel.vodStreams.collectAsStateWithLifecycle()
    val seriesStreams by viewModel.seriesStreams.collectAsStateWithLifecycle()

    // Adult categories stay out of the suggestions; they are reached from their sections behind
    // the PIN.
    val featured = remember(vodStreams, seriesStreams) {
        // Featured holds the first five unlocked movies followed by the first five unlocked
        // series: at most ten items, movies first. With two unlocked movies and eight unlocked
        // series, it shows the two movies and then five series.
        vodStreams.filterNot { viewModel.isLockedCategory(it.categoryId) }.take(5)
            .map { FeaturedContent.Movie(it) } +
            seriesStreams.filterNot { viewModel.isLockedCategory(it.categoryId) }.take(5)
                .map { FeaturedContent.Series(it) }
    }
    // Live channels contribute up to six items. Movies and series skip their first five unlocked
    // items because featured already took exactly those, so the two shelves never repeat a title.
    // With eight unlocked movies, featured shows movies one to five and recommended shows six to
    // eight. The shelf holds at most eighteen items.
    val recommended = remember(liveStreams, vodStreams, seriesStreams) {
        liveStreams.filterNot { viewModel.isLockedCategory(it.categoryId) }.take(6)
            .map { RecommendedItem.Live(it) } +
            vodStreams.filterNot { viewModel.isLockedCategory(it.categoryId) }.drop(5).take(6)
                .map { RecommendedItem.Movie(it) } +
            seriesStreams.filterNot { viewModel.isLockedCategory(it.categoryId) }.drop(5).take(6)
                .map { RecommendedItem.Series(it) }
    }
    // takeLast(10) keeps the final ten entries of favorites, and reversed puts the very last entry
    // first. With twelve favourites, entries twelve down to three are shown.
    val recentFavorites = remember(favorites) { favorites.takeLast(10).reversed() }

    // The whole home page scrolls vertically while each shelf is a LazyRow that scrolls sideways.
    // The outer Column is not lazy, so every shelf that passes its check is composed at once.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(vertical = 8.dp)
    ) {
        // Each shelf, title included, is composed only when its list has items, so an empty shelf
        // leaves no heading behind.
        if (progressList.isNotEmpty()) {
            ShelfTitle("Continuar Assistindo")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // LazyRow keys must be unique. Pairing streamId with episodeId lets several
                // episodes of the same series sit in the row side by side. A null episodeId
                // becomes the text "null" inside the key.
                items(progressList, key = { "${it.streamId}_${it.episodeId}" }) { progress ->
                    Card(
                        onClick = ResumePlaybackAction(progress, viewModel),
                        modifier = Modifier
                            .width(180.dp)
                            .testTag("continue_${progress.streamId}")
                            .tvFocusBorder(isTvMode),
                        shape = RoundedCornerShape(12.dp),
                        colors = CardDefaults.cardColors(containerColor = DarkGrey)
                    ) {
                        // Image and remove button share a Box, with the button aligned to its top
                        // end. The button handles its own click, so removing an entry does not
                        // also resume it.
                        Box(modifier = Modifier.fillMaxWidth().height(96.dp).background(PureBlack)) {
                            AsyncImage(
                                model = progress.streamIcon,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Crop
                            )
                            IconButton(
                                onClick = DeletePlaybackProgressAction(viewModel, progress),
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(32.dp)
                                    .testTag("continue_remove_${progress.streamId}")
                            ) {
                                Icon(Icons.Rounded.Close, contentDescription = "Remover", tint = PureWhite)
                            }
                        }
                        // Fraction watched, clamped to 0..1. Position 1500 of duration 6000 gives
                        // 0.25, and a position past the end gives 1. A duration of 0 or below
                        // gives 0 instead of dividing by zero.
                        val completion = if (progress.duration > 0) {
                            (progress.position.toFloat() / progress.duration).coerceIn(0f, 1f)
                        } else 0f
                        LinearProgressIndicator(
                            progress = CompletionProvider(completion),
                            modifier = Modifier.fillMaxWidth().height(3.dp)
                        )
                        Text(
                            progress.title,
                            color = PureWhite,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 6.dp)
                        )
                        // A null subtitle is shown as empty text.
                        Text(
                            progress.subtitle.orEmpty(),
                            color = Color.Gray,
                            fontSize = 11.sp,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        )
                    }
                }
            }
        }

        if (recentFavorites.isNotEmpty()) {
            ShelfTitle("Favoritos Recentes")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keyed by type and streamId together, since a live channel and a movie can share
                // a numeric id. Every item here comes from favorites, which is why isFavorite is
                // fixed to true and the heart is always drawn filled.
                items(recentFavorites, key = { "${it.type}_${it.streamId}" }) { fav ->
                    PosterCard(
                        title = fav.name,
                        image = fav.streamIcon,
                        isTvMode = isTvMode,
                        onClick = OpenRecentFavorite(fav, viewModel),
                        tag = "recent_favorite_${fav.streamId}",
                        isFavorite = true,
                        onToggleFavorite = ToggleRecentFavorite(viewModel, fav)
                    )
                }
            }
        }

        if (featured.isNotEmpty()) {
            ShelfTitle("Destaques")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // No key is given, so items are tracked by position. Ratings that are blank or
                // exactly "0" get no caption, and "7.5" becomes "★ 7.5". Only movies get a heart,
                // since series pass a null onToggleFavorite. A movie counts as a favourite when
                // favorites holds an entry of type "movie" with its streamId.
                items(featured) { item ->
                    PosterCard(
                        title = item.name,
                        image = item.icon,
                        isTvMode = isTvMode,
                        wide = true,
                        caption = item.rating?.takeIf { it.isNotBlank() && it != "0" }?.let { "★ $it" },
                        onClick = {
                            when (item) {
                                is FeaturedContent.Movie -> OpenMovieFromShelf(viewModel, item.stream)()
                                is FeaturedContent.Series -> viewModel.openSeriesDetails(item.stream)
                            }
                        },
                        isFavorite = item is FeaturedContent.Movie && favorites.any { it.type == "movie" && it.streamId == item.stream.streamId },
                        onToggleFavorite = (item as? FeaturedContent.Movie)?.let { ToggleMovieFavoriteFromShelf(viewModel, it.stream) }
                    )
                }
            }
        }

        // Each item is captioned with its kind. Channels play straight away, movies open through
        // the same helper as on the featured shelf, and series open their details. As on the
        // featured shelf, only movies carry a heart.
        if (recommended.isNotEmpty()) {
            ShelfTitle("Recomendados para Você")
            LazyRow(
                contentPadding = PaddingValues(horizontal = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(recommended) { item ->
                    PosterCard(
                        title = item.name,
                        image = item.icon,
                        isTvMode = isTvMode,
                        caption = when (item) {
                            is RecommendedItem.Live -> "Canal"
                            is RecommendedItem.Movie -> "Filme"
                            is RecommendedItem.Series -> "Série"
                        },
                        onClick = {
                            when (item) {
                                is RecommendedItem.Live -> PlayChannelAction(viewModel, item.stream)()
                                is RecommendedItem.Movie -> OpenMovieFromShelf(viewModel, item.stream)()
                                is RecommendedItem.Series -> viewModel.openSeriesDetails(item.stream)
                            }
                        },
                        isFavorite = item is RecommendedItem.Movie && favorites.any { it.type == "movie" && it.streamId == item.id },
                        onToggleFavorite = (item as? RecommendedItem.Movie)?.let { ToggleMovieFavoriteFromShelf(viewModel, it.stream) }
                    )
                }
            }
        }

        // The placeholder appears only when all four shelves are empty, such as before any content
        // or progress has arrived.
        if (progressList.isEmpty() && recentFavorites.isEmpty() && featured.isEmpty() && recommended.isEmpty()) {
            EmptyMessage("Nenhum conteúdo carregado ainda.")
        }
    }
}

/**
 * Heading over a home shelf. Its 12dp start padding matches the rows' content padding, so titles
 * line up with the first card.
 */
@Composable
private fun ShelfTitle(text: String) {
    Text(
        text,
        color = PureWhite,
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(start = 12.dp, top = 12.dp, bottom = 8.dp)
    )
}

/**
 * Shared fallback for empty lists. Callers compose it in place of their list and return early.
 */
@Composable
private fun EmptyMessage(text: String) {
    Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray, fontSize = 14.sp)
    }
}

/** A poster with its title below; the heart shows only when onToggleFavorite is given. */
@Composable
private fun PosterCard(
    title: String,
    image: String?,
    isTvMode: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tag: String? = null,
    wide: Boolean = false,
    caption: String? = null,
    isFavorite: Boolean = false,
    onToggleFavorite: (() -> Unit)? = null
) {
    // The Column width picks the card size, and aspectRatio derives the height. A wide card is
    // 200dp across and 200 / (16/9) = 112.5dp tall; a poster is 120dp across and 120 / (2/3) =
    // 180dp tall. A size from the caller's modifier comes earlier in the chain and wins over these
    // widths.
    Column(modifier = modifier.width(if (wide) 200.dp else 120.dp)) {
        // The test tag goes on the Card rather than the Column, so tests find the clickable part.
        // With no tag, the chain gets an empty Modifier.
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(if (wide) 16f / 9f else 2f / 3f)
                .then(if (tag != null) Modifier.testTag(tag) else Modifier)
                .tvFocusBorder(isTvMode),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = DarkGrey)
        ) {
            Box(modifier = Modifier.fillMaxSize()) {
                AsyncImage(
                    model = image,
                    contentDescription = title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
                // The heart is an IconButton inside the card, so tapping it toggles the favourite
                // without also firing onClick.
                if (onToggleFavorite != null) {
                    IconButton(
                        onClick = onToggleFavorite,
                        modifier = Modifier.align(Alignment.TopEnd).size(32.dp)
                    ) {
                        Icon(
                            if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                            contentDescription = if (isFavorite) "Remover dos favoritos" else "Adicionar aos favoritos",
                            tint = if (isFavorite) Color(0xFFFF2D55) else PureWhite,
                            modifier = Modifier.size(18.dp)
                        )
                    }
                }
            }
        }
        // Titles wrap to two lines before the ellipsis, so cards in one row can end at different
        // heights.
        Text(
            title,
            color = PureWhite,
            fontSize = 12.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(top = 4.dp)
        )
        // The caption line is left out entirely when caption is null.
        if (caption != null) {
            Text(caption, color = Color.Gray, fontSize = 11.sp, maxLines = 1)
        }
    }
}

// ---------------------------------------------------------------------------
// LIVE
// ---------------------------------------------------------------------------

private fun filterChannels(
    streams: List<XtreamLiveStream>,
    categoryId: String,
    query: String
): List<XtreamLiveStream> = streams.filter {
    (categoryId == "all" || it.categoryId == categoryId) && it.name.contains(query, ignoreCase = true)
}

@Composable
private fun LiveSection(viewModel: IptvViewModel, isTvMode: Boolean) {
    // In phone mode, category chips sit over a channel grid. In TV mode the same data is handed to
    // TvLiveSection and the phone layout is skipped.
    val categories by viewModel.liveCategories.collectAsStateWithLifecycle()
    val liveStreams by viewModel.liveStreams.collectAsStateWithLifecycle()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    // filterChannels keeps a channel when the category is "all" or matches exactly, and when its
    // name contains the query, ignoring case. An empty query matches every name. Query "news" in
    // category "all" keeps "World NEWS" from any category.
    val filteredLive = remember(liveStreams, selectedCategoryId, searchQuery) {
        filterChannels(liveStreams, selectedCategoryId, searchQuery)
    }
    // Only live favourites count here, held as a set for quick lookups in each grid cell.
    // SportsSection builds the same set, so a channel's heart agrees in both sections.
    val favoriteIds = remember(favorites) {
        favorites.filter { it.type == "live" }.map { it.streamId }.toSet()
    }

    // The flows and remembered values above run in both modes. The TV branch returns after
    // composing TvLiveSection, so the phone layout below is never built on a TV box. TvLiveSection
    // also gets the unfiltered liveStreams, for its focus requesters and its own re-filtering.
    if (isTvMode) {
        TvLiveSection(viewModel, categories, liveStreams, filteredLive, selectedCategoryId, searchQuery)
        return
    }

    Column(modifier = Modifier.fillMaxSize()) {
        LazyRow(
            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The "all" chip comes first with a fixed key and selects the "all" sentinel directly.
            item(key = "all") {
                // isTvMode is hard-coded false because this branch only runs in phone mode.
                CategoryChip("Todos", "all", selectedCategoryId == "all", false) { viewModel.selectCategory("all") }
            }
            items(categories, key = { it.categoryId }) { cat ->
                CategoryChip(cat.categoryName, cat.categoryId, selectedCategoryId == cat.categoryId, false, SelectCategory(viewModel, cat))
            }
        }
        // The phone LIVE grid passes onShowEpg, so each channel gets a programme button that the
        // SPORTS grid lacks. Each handler lambda returns the () -> Unit bound to one channel.
        ChannelGrid(
            channels = filteredLive,
            favoriteIds = favoriteIds,
            isTvMode = false,
            tagPrefix = "live_channel_",
            onPlay = { PlayLiveChannel(viewModel, it) },
            onToggleFavorite = { ToggleLiveFavorite(viewModel, it) },
            onShowEpg = { FetchChannelEpg(viewModel, it) }
        )
    }
}

/**
 * Pill for one live category. The id is used only to build the test tag, and onClick does the
 * selecting.
 */
@Composable
private fun CategoryChip(name: String, id: String, selected: Boolean, isTvMode: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier
            .testTag("live_category_$id")
            .tvFocusBorder(isTvMode, shape = RoundedCornerShape(100)),
        shape = RoundedCornerShape(100),
        color = if (selected) MaterialTheme.colorScheme.primary else Color.DarkGray
    ) {
        Text(
            name,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = PureWhite,
            fontSize = 12.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
            maxLines = 1
        )
    }
}

/** The phone channel grid of the LIVE and SPORTS sections; onShowEpg adds the programme button. */
@Composable
private fun ChannelGrid(
    channels: List<XtreamLiveStream>,
    favoriteIds: Set<Int>,
    isTvMode: Boolean,
    tagPrefix: String,
    onPlay: (XtreamLiveStream) -> () -> Unit,
    onToggleFavorite: (XtreamLiveStream) -> () -> Unit,
    onShowEpg: ((XtreamLiveStream) -> () -> Unit)? = null
) {
    // With no channels the grid is replaced by a message, whether nothing has loaded or the filter
    // matched nothing.
    if (channels.isEmpty()) {
        EmptyMessage("Nenhum canal encontrado.")
        return
    }
    // Adaptive columns fit as many cells of at least 110dp as the width allows and stretch them to
    // fill it. A wider screen gets more columns rather than bigger cards.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 110.dp),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        // Lazy grid keys must be unique, so each streamId may appear only once in channels.
        items(channels, key = { it.streamId }) { channel ->
            Column {
                // onPlay(channel) is called during composition only to build the handler. Playback
                // starts when the card is clicked.
                Card(
                    onClick = onPlay(channel),
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 10f)
                        .testTag("$tagPrefix${channel.streamId}")
                        .tvFocusBorder(isTvMode),
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(containerColor = DarkGrey)
                ) {
                    // LiveChannelCardContent returns a composable for the channel, which is
                    // invoked here to fill the card.
                    LiveChannelCardContent(channel)()
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        channel.name,
                        color = PureWhite,
                        fontSize = 12.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    // The programme button appears only when the caller passed onShowEpg.
                    if (onShowEpg != null) {
                        IconButton(
                            onClick = onShowEpg(channel),
                            modifier = Modifier.size(28.dp).testTag("epg_button_${channel.streamId}")
                        ) {
                            Icon(Icons.Rounded.Schedule, contentDescription = "Programação", tint = Color.LightGray, modifier = Modifier.size(16.dp))
                        }
                    }
                    // Membership in the live-favourite set decides both the heart icon and its
                    // accessibility text.
                    val isFav = channel.streamId in favoriteIds
                    IconButton(
                        onClick = onToggleFavorite(channel),
                        modifier = Modifier.size(28.dp).testTag("${tagPrefix}fav_${channel.streamId}")
                    ) {
                        Icon(
                            if (isFav) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                            contentDescription = if (isFav) "Remover dos favoritos" else "Adicionar aos favoritos",
                            tint = if (isFav) Color(0xFFFF2D55) else Color.LightGray,
                            modifier = Modifier.size(16.dp)
                        )
                    }
                }
            }
        }
    }
}

/** TV box layout: a category column on the left and focusable channel rows on the right. */
@Composable
private fun TvLiveSection(
    viewModel: IptvViewModel,
    categories: List<XtreamCategory>,
    liveStreams: List<XtreamLiveStream>,
    filteredLive: List<XtreamLiveStream>,
    selectedCategoryId: String,
    searchQuery: String
) {
    // Clicks run outside composition. This scope, tied to the composable, lets them launch the
    // select-and-focus work, and that work is cancelled when the section leaves composition.
    val scope = rememberCoroutineScope()
    // Handed to selectCategoryAndFocusFirstChannel together with the requesters, so it works on
    // the same channel list the rows below are drawn in.
    val channelsListState = rememberLazyListState()
    // One requester per channel of the whole list, so the rows of the category about to be shown
    // already have theirs when selectCategoryAndFocusFirstChannel asks for focus.
    val requesters = remember(liveStreams) { liveStreams.associate { it.streamId to FocusRequester() } }

    // Coming back to the section reopens the category last used on the TV box.
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the section enters composition. A null
        // lastTvLiveCategoryId leaves the "all" category that the section change set.
        viewModel.lastTvLiveCategoryId?.let { viewModel.selectCategory(it) }
    }

    // Every category row calls this. The work is launched in scope, so the click handler returns
    // at once.
    val selectAndFocus: (String) -> Unit = { categoryId ->
        scope.launch {
            // The new category's channels, not filteredLive, which still holds the previous one.
            selectCategoryAndFocusFirstChannel(
                viewModel,
                categoryId,
                channelsListState,
                filterChannels(liveStreams, categoryId, searchQuery),
                requesters
            )
        }
    }

    // Categories take 35% of the width and channels 65%. Both columns fill the height, so each one
    // scrolls on its own.
    Row(
        modifier = Modifier.fillMaxSize().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Background comes before padding, so the dark panel reaches the column edges and the rows
        // sit 8dp inside it.
        LazyColumn(
            modifier = Modifier
                .weight(0.35f)
                .fillMaxHeight()
                .background(DarkGrey, RoundedCornerShape(12.dp))
                .padding(8.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            item(key = "all") {
                // Choosing "all" also moves focus to the first channel, like any other category.
                TvCategoryRow("Todos", "all", selectedCategoryId == "all") { selectAndFocus("all") }
            }
            // Category rows are keyed on categoryId, which must be unique. The "all" row sits
            // before them under its own key.
            items(categories, key = { it.categoryId }) { cat ->
                TvCategoryRow(cat.categoryName, cat.categoryId, selectedCategoryId == cat.categoryId) { selectAndFocus(cat.categoryId) }
            }
        }
        // An empty result keeps the 0.65 weight, so the category column does not widen to fill the
        // row.
        if (filteredLive.isEmpty()) {
            Box(modifier = Modifier.weight(0.65f)) { EmptyMessage("Nenhum canal encontrado.") }
        } else {
            LazyColumn(
                state = channelsListState,
                modifier = Modifier.weight(0.65f).fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Keyed by streamId, so each row keeps its own remembered focus flag as the
                // filtered list changes.
                items(filteredLive, key = { it.streamId }) { channel ->
                    val focusState = remember { mutableStateOf(false) }
                    // focusRequester and onFocusChanged sit before clickable in the chain, where
                    // they attach to the focus target that clickable creates; placed after it,
                    // they would not attach to it. A channel missing from requesters gets no
                    // requester. The background turns GlassWhite while the row is focused.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(56.dp)
                            .then(requesters[channel.streamId]?.let { Modifier.focusRequester(it) } ?: Modifier)
                            .onFocusChanged { focusState.value = it.isFocused }
                            .tvFocusBorder(true)
                            .background(
                                if (focusState.value) GlassWhite else DarkGrey,
                                RoundedCornerShape(12.dp)
                            )
                            .testTag("live_channel_${channel.streamId}")
                            .clickable(onClick = PlayLiveChannel(viewModel, channel))
                    ) {
                        // The row content gets focusState so it can restyle itself on focus. The
                        // extra () invokes the returned composable.
                        TvLiveChannelRowContent(channel, focusState)()
                    }
                }
            }
        }
    }
}

/**
 * Category row for the TV pane, always drawn with the TV focus border. Its id feeds the same
 * live_category_ test tag the phone chips use, so tests find a category in either layout.
 */
@Composable
private fun TvCategoryRow(name: String, id: String, selected: Boolean, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("live_category_$id")
            .tvFocusBorder(true, shape = RoundedCornerShape(8.dp)),
        shape = RoundedCornerShape(8.dp),
        color = if (selected) MaterialTheme.colorScheme.primary else Color.DarkGray
    ) {
        Text(
            name,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            color = PureWhite,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

// ---------------------------------------------------------------------------
// KIDS and SPORTS
// ---------------------------------------------------------------------------

@Composable
private fun KidsSection(viewModel: IptvViewModel, isTvMode: Boolean) {
    // Kids movies are filtered by name only; this section offers no category choice.
    val kidsMovies by viewModel.kidsMovies.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    // The filter re-runs only when the movie list or the query changes.
    val filtered = remember(kidsMovies, searchQuery) {
        kidsMovies.filter { it.name.contains(searchQuery, ignoreCase = true) }
    }
    // The message covers both an empty movie list and a query that matches nothing.
    if (filtered.isEmpty()) {
        EmptyMessage("Nenhum filme infantil encontrado.")
        return
    }
    // The same adaptive 110dp grid as the channels, with 12dp between rows to leave room for the
    // titles under the posters.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 110.dp),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // PosterCard gets fillMaxWidth first in its chain, so the grid cell width wins over its
        // fixed 120dp and each poster fills its cell at a 2:3 shape. No heart is drawn because no
        // onToggleFavorite is passed.
        items(filtered, key = { it.streamId }) { movie: XtreamVodStream ->
            PosterCard(
                title = movie.name,
                image = movie.streamIcon,
                isTvMode = isTvMode,
                onClick = { viewModel.playKidsMovie(movie) },
                modifier = Modifier.fillMaxWidth(),
                tag = "kids_movie_${movie.streamId}"
            )
        }
    }
}

@Composable
private fun SportsSection(viewModel: IptvViewModel, isTvMode: Boolean) {
    val sportsChannels by viewModel.sportsChannels.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    // The category is fixed to "all", so only the search query filters sports channels, whatever
    // category was last selected in another section.
    val filtered = remember(sportsChannels, searchQuery) { filterChannels(sportsChannels, "all", searchQuery) }
    val favoriteIds = remember(favorites) {
        favorites.filter { it.type == "live" }.map { it.streamId }.toSet()
    }
    // Sports reuses ChannelGrid without onShowEpg, so its cells have no programme button. Unlike
    // the phone LIVE grid, it passes the real isTvMode, so its cards get the TV focus border on a
    // TV box.
    ChannelGrid(
        channels = filtered,
        favoriteIds = favoriteIds,
        isTvMode = isTvMode,
        tagPrefix = "sports_channel_",
        onPlay = { PlaySportsChannel(viewModel, it) },
        onToggleFavorite = { ToggleLiveFavoriteFromSports(viewModel, it) }
    )
}
