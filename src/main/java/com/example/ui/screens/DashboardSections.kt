/*
 * The sections turn IptvViewModel flows into composables: each reads the flows it needs, derives
 * the list to show, and hands each entry to CardGrid and StreamCard. Card taps and heart taps go
 * back to the view model through the action objects passed as onClick and onToggleFavorite.
 * Messages are the exception: their list comes from BrandingConfig and only their read state lives
 * in the view model. DetailSheetsOverlay is composed apart from the sections. It turns the
 * selected film or series into a bottom sheet and shows nothing while currentPlayback is set.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Favorite
import androidx.compose.material.icons.rounded.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.data.AppMessage
import com.example.data.BrandingConfig
import com.example.data.XtreamCategory
import com.example.data.XtreamSeason
import com.example.data.XtreamVodStream
import com.example.ui.IptvViewModel
import com.example.ui.SeriesDetailState
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.PureWhite

// Film, series, favourite and message sections of the dashboard, and the detail sheets shown
// over it. The catalogue sections filter by the view model's category and search query.

@Composable
internal fun MoviesSection(viewModel: IptvViewModel, isTvMode: Boolean, modifier: Modifier = Modifier) {
    // Each collected flow recomposes the section when it emits; isLoading only chooses between the
    // two empty texts and never hides a filled grid.
    val movies by viewModel.vodStreams.collectAsStateWithLifecycle()
    val categories by viewModel.vodCategories.collectAsStateWithLifecycle()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val isLoading by viewModel.isContentLoading.collectAsStateWithLifecycle()

    // The category is checked against this section's own list before filtering, so an id left over
    // from another tab shows every film instead of an empty grid.
    val categoryId = activeCategoryId(selectedCategoryId, categories)
    // The filter is remembered against the three values it reads, so it reruns only when the list,
    // category or query changes, and not when favourites change. Example: with category "all" and
    // query "mat", every film whose name contains "mat" in any case is kept. An empty query keeps
    // every name, because contains("") is true.
    val shown = remember(movies, categoryId, searchQuery) {
        movies.filter { (categoryId == "all" || it.categoryId == categoryId) && it.name.contains(searchQuery, ignoreCase = true) }
    }
    Column(modifier = modifier.fillMaxSize()) {
        CategoryChips(categories, categoryId, isTvMode, "movie") { viewModel.selectCategory(it) }
        // While loading, the list may simply not have arrived yet, so the empty text says it is
        // loading rather than that nothing was found.
        if (shown.isEmpty()) {
            EmptySection(if (isLoading) "Carregando filmes..." else "Nenhum filme encontrado.")
        } else {
            CardGrid(isTvMode) {
                // Favourite state is found per card by scanning the whole favourites list for type
                // "movie" and the same streamId, so a series with the same numeric id never lights
                // up a film's heart.
                items(shown) { movie ->
                    StreamCard(
                        isTvMode = isTvMode,
                        isFavorite = favorites.any { it.type == "movie" && it.streamId == movie.streamId },
                        onClick = OpenMovieFromGrid(viewModel, movie),
                        onToggleFavorite = ToggleMovieFavoriteFromGrid(viewModel, movie),
                        cardTag = "movie_card_${movie.streamId}",
                        favoriteTag = "movie_fav_${movie.streamId}"
                    ) {
                        MovieDetailCardContent(movie)
                    }
                }
            }
        }
    }
}

/**
 * Mirrors MoviesSection over the series flows. Favourites match on type "series" and on seriesId,
 * which also builds the card and heart test tags.
 */
@Composable
internal fun SeriesSection(viewModel: IptvViewModel, isTvMode: Boolean, modifier: Modifier = Modifier) {
    val seriesList by viewModel.seriesStreams.collectAsStateWithLifecycle()
    val categories by viewModel.seriesCategories.collectAsStateWithLifecycle()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val isLoading by viewModel.isContentLoading.collectAsStateWithLifecycle()

    val categoryId = activeCategoryId(selectedCategoryId, categories)
    val shown = remember(seriesList, categoryId, searchQuery) {
        // Same rule as the film filter: category "all" or an exact id match, plus a
        // case-insensitive name match on the query.
        seriesList.filter { (categoryId == "all" || it.categoryId == categoryId) && it.name.contains(searchQuery, ignoreCase = true) }
    }
    Column(modifier = modifier.fillMaxSize()) {
        CategoryChips(categories, categoryId, isTvMode, "series") { viewModel.selectCategory(it) }
        if (shown.isEmpty()) {
            EmptySection(if (isLoading) "Carregando séries..." else "Nenhuma série encontrada.")
        } else {
            CardGrid(isTvMode) {
                items(shown) { series ->
                    StreamCard(
                        isTvMode = isTvMode,
                        isFavorite = favorites.any { it.type == "series" && it.streamId == series.seriesId },
                        onClick = OpenSeriesDetails(viewModel, series),
                        onToggleFavorite = ToggleSeriesFavorite(viewModel, series),
                        cardTag = "series_card_${series.seriesId}",
                        favoriteTag = "series_fav_${series.seriesId}"
                    ) {
                        // The film card reads only the name and the image, so a series borrows it.
                        MovieDetailCardContent(
                            XtreamVodStream(null, series.name, series.seriesId, series.cover, series.categoryId, series.rating, null)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Favourites of every type share one grid, and only the search query narrows it; the selected
 * category plays no part. Every heart is drawn filled, because every entry comes from the
 * favourites flow.
 */
@Composable
internal fun FavoritesSection(viewModel: IptvViewModel, isTvMode: Boolean, modifier: Modifier = Modifier) {
    val favorites by viewModel.favorites.collectAsStateWithLifecycle()
    val searchQuery by viewModel.searchQuery.collectAsStateWithLifecycle()

    // The filter is not remembered, so it runs on every recomposition; an empty query keeps every
    // favourite.
    val shown = favorites.filter { it.name.contains(searchQuery, ignoreCase = true) }
    // The early return hands the caller's modifier to the empty text instead of the grid's Box.
    if (shown.isEmpty()) {
        EmptySection("Nenhum favorito ainda. Toque no coração de um canal, filme ou série para adicioná-lo.", modifier)
        return
    }
    Box(modifier = modifier.fillMaxSize()) {
        CardGrid(isTvMode) {
            items(shown) { fav ->
                StreamCard(
                    isTvMode = isTvMode,
                    isFavorite = true,
                    onClick = OpenFavorite(fav, viewModel),
                    onToggleFavorite = ToggleFavoriteFromFavorite(viewModel, fav),
                    cardTag = "favorite_${fav.streamId}",
                    favoriteTag = "favorite_remove_${fav.streamId}"
                ) {
                    // A favourite holds no rating, so the borrowed film card gets null in the slot
                    // the series card fills with series.rating; the name, id, icon and category
                    // come from the saved entry.
                    MovieDetailCardContent(
                        XtreamVodStream(null, fav.name, fav.streamId, fav.streamIcon, fav.categoryId, null, null)
                    )
                }
            }
        }
    }
}

/**
 * The message list is fixed for the run, while readIds is a flow, so only the read markers change
 * as messages are opened.
 */
@Composable
internal fun MessagesSection(viewModel: IptvViewModel, isTvMode: Boolean, modifier: Modifier = Modifier) {
    val messages = BrandingConfig.mensagens
    val readIds by viewModel.readMessageIds.collectAsStateWithLifecycle()
    // The message whose details are open: a dialog on phones, the right-hand pane on TV.
    val selectedMessage = remember { mutableStateOf<AppMessage?>(null) }

    // With no messages the function returns before the list lambda or the TV pane are built.
    if (messages.isEmpty()) {
        EmptySection("Nenhuma mensagem no momento.", modifier)
        return
    }
    // The list is a composable lambda so the same LazyColumn can fill the phone screen or the left
    // pane on TV, with only its modifier differing.
    val list: @Composable (Modifier) -> Unit = { listModifier ->
        LazyColumn(
            modifier = listModifier,
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // isRead is looked up per card on every readIds emission and passed to both card
            // bodies, so a message marked read restyles without the list being rebuilt.
            items(messages) { msg ->
                val isRead = msg.id in readIds
                // On TV the focused card fills the details pane; a click opens and marks it read.
                Card(
                    onClick = MessageMarkReadAction(msg, isRead, viewModel, selectedMessage),
                    modifier = Modifier
                        .fillMaxWidth()
                        .onFocusChanged { if (isTvMode && it.isFocused) MessageSelectAction(msg, selectedMessage)() }
                        .tvFocusBorder(isTvMode)
                        .testTag("message_${msg.id}"),
                    colors = CardDefaults.cardColors(containerColor = DarkGrey)
                ) {
                    // TV and phone use different card bodies, but both receive the read flag and
                    // the send date.
                    if (isTvMode) {
                        MessageCardBody(isRead, msg, msg.dataEnvio)
                    } else {
                        MessagesCardContent(msg, isRead, msg.dataEnvio)
                    }
                }
            }
        }
    }
    // Weights 0.4 and 0.6 split the row into the list and a scrolling details pane. The pane shows
    // a prompt until a card sets selectedMessage.
    if (isTvMode) {
        Row(modifier = modifier.fillMaxSize()) {
            list(Modifier.weight(0.4f).fillMaxHeight())
            val msg = selectedMessage.value
            Column(modifier = Modifier.weight(0.6f).fillMaxHeight().padding(24.dp).verticalScroll(rememberScrollState())) {
                if (msg == null) {
                    Text("Selecione uma mensagem para ler.", color = Color.Gray, fontSize = 15.sp)
                } else {
                    MessageDetails(msg)
                }
            }
        }
    } else {
        list(modifier.fillMaxSize())
        // On phones the selection opens a dialog. Both dismissing it and the Fechar button set
        // selectedMessage to null, which removes the dialog on the next recomposition.
        selectedMessage.value?.let { msg ->
            AlertDialog(
                onDismissRequest = { selectedMessage.value = null },
                confirmButton = {
                    TextButton(onClick = { selectedMessage.value = null }) { Text("Fechar") }
                },
                text = { Column(modifier = Modifier.verticalScroll(rememberScrollState())) { MessageDetails(msg) } }
            )
        }
    }
}

/**
 * The film sheet and the series sheet each follow their own nullable flow. Both are composed if
 * both selections are set at once.
 */
@Composable
internal fun DetailSheetsOverlay(viewModel: IptvViewModel, isTvMode: Boolean) {
    val movieDetail by viewModel.selectedMovieDetail.collectAsStateWithLifecycle()
    val seriesDetail by viewModel.selectedSeriesDetail.collectAsStateWithLifecycle()
    val currentPlayback by viewModel.currentPlayback.collectAsStateWithLifecycle()
    // The full film list is collected here only to build suggestions for the film sheet.
    val movies by viewModel.vodStreams.collectAsStateWithLifecycle()

    // The sheets are dialog windows, which would cover the player: they step aside while something
    // plays and come back when the player closes.
    if (currentPlayback != null) return

    movieDetail?.let { detail ->
        val suggestions = remember(detail.movie, movies) {
            // Suggestions are films from the same category, minus the open one, capped at 15. A
            // category of 20 films yields 15 suggestions, and a category holding only the open
            // film yields none. The list is recomputed only when the open film or the film list
            // changes.
            movies.filter { it.categoryId == detail.movie.categoryId && it.streamId != detail.movie.streamId }.take(15)
        }
        // Keyed, so a suggestion opened from the sheet starts a fresh sheet.
        key(detail.movie.streamId) {
            MovieDetailBottomSheet(
                detail = detail,
                onClose = { viewModel.closeMovieDetails() },
                onPlayMovie = { viewModel.playMovie(detail.movie) },
                suggestions = suggestions,
                onSelectSuggestion = { viewModel.openMovieDetails(it) },
                isTvMode = isTvMode
            )
        }
    }
    // The sheet gets the patched state, but playing an episode passes detail.series from the
    // original state; the copy changes only seasons, so the two are the same series.
    seriesDetail?.let { detail ->
        val reachable = remember(detail) { withSeasonsFromEpisodes(detail) }
        // Keyed, so the season chosen in one series never carries over to another.
        key(detail.series.seriesId) {
            SeriesDetailBottomSheet(
                detail = reachable,
                onClose = { viewModel.closeSeriesDetails() },
                onPlayEpisode = { viewModel.playSeriesEpisode(detail.series, it) },
                isTvMode = isTvMode
            )
        }
    }
}

// A panel that sends no season list still keys the episodes by season; the seasons are then
// taken from those keys, so every season gets a chip and the first one opens selected.
private fun withSeasonsFromEpisodes(detail: SeriesDetailState): SeriesDetailState {
    // A season list that is already present is kept. With no episodes there is nothing to derive
    // from. Both cases return the state as it came.
    if (detail.seasons.isNotEmpty() || detail.episodesBySeason.isEmpty()) return detail
    // Keys that aren't whole numbers are dropped, and the sort is numeric. Keys "10", "2" and "x"
    // give [2, 10], so season 10 comes after season 2 instead of before it, as a string sort would
    // put it.
    val numbers = detail.episodesBySeason.keys.mapNotNull { it.toIntOrNull() }.sorted()
    // Each derived season gets its number and the size of its episode list, found by turning the
    // number back into a string. A key "02" parses to 2, but "2" isn't in the map, so that
    // season's count is null.
    return detail.copy(seasons = numbers.map { XtreamSeason(null, detail.episodesBySeason[it.toString()]?.size, null, it) })
}

// A category chosen in another section (a live one, say) matches nothing here, so it counts as
// "all".
private fun activeCategoryId(selectedId: String, categories: List<XtreamCategory>): String =
    if (categories.any { it.categoryId == selectedId }) selectedId else "all"

@Composable
private fun CategoryChips(
    categories: List<XtreamCategory>,
    selectedId: String,
    isTvMode: Boolean,
    tagPrefix: String,
    onSelect: (String) -> Unit
) {
    val chips = listOf("all" to "Todos") + categories.map { it.categoryId to it.categoryName }
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The chip whose id equals selectedId is drawn selected. Since activeCategoryId turns
        // unknown ids into "all", one chip is selected whenever category ids are unique.
        items(chips) { (id, name) ->
            FilterChip(
                selected = id == selectedId,
                onClick = { onSelect(id) },
                label = { Text(name) },
                modifier = Modifier
                    .tvFocusBorder(isTvMode, shape = RoundedCornerShape(8.dp))
                    .testTag("${tagPrefix}_category_$id")
            )
        }
    }
}

/**
 * Adaptive columns fit as many cells as the width allows, with a 180dp minimum on TV and 140dp on
 * phones. At 1000dp wide, 32dp of padding leaves 968dp, and with 12dp gaps that holds five 180dp
 * columns, since six would need 1140dp.
 */
@Composable
private fun CardGrid(isTvMode: Boolean, content: LazyGridScope.() -> Unit) {
    LazyVerticalGrid(
        columns = GridCells.Adaptive(if (isTvMode) 180.dp else 140.dp),
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(16.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        content = content
    )
}

// A card with a heart in its top corner that adds or removes the favourite.
@Composable
private fun StreamCard(
    isTvMode: Boolean,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onToggleFavorite: () -> Unit,
    cardTag: String,
    favoriteTag: String,
    content: @Composable ColumnScope.() -> Unit
) {
    // The heart button is a sibling of the Card in the Box, aligned to the top end, so a tap on it
    // goes to onToggleFavorite and not to the card's onClick. On TV it is a separate focus stop.
    Box {
        Card(
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .tvFocusBorder(isTvMode)
                .testTag(cardTag),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = DarkGrey),
            content = content
        )
        IconButton(
            onClick = onToggleFavorite,
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(36.dp)
                .tvFocusBorder(isTvMode, shape = RoundedCornerShape(100))
                .testTag(favoriteTag)
        ) {
            // A favourite shows a filled heart in the theme's primary colour, and anything else
            // shows a white outline. The content description flips with it, so screen readers
            // announce the action a tap will take.
            Icon(
                imageVector = if (isFavorite) Icons.Rounded.Favorite else Icons.Rounded.FavoriteBorder,
                contentDescription = if (isFavorite) "Remover dos favoritos" else "Adicionar aos favoritos",
                tint = if (isFavorite) MaterialTheme.colorScheme.primary else PureWhite
            )
        }
    }
}

/**
 * It emits three texts with no container of its own, so they stack inside the caller's Column: the
 * TV details pane or the dialog's scrolling column.
 */
@Composable
private fun MessageDetails(msg: AppMessage) {
    Text(msg.titulo, color = PureWhite, fontSize = 20.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(4.dp))
    Text("Recebida em: ${msg.dataEnvio}", color = Color.Gray, fontSize = 12.sp)
    Spacer(Modifier.height(16.dp))
    Text(msg.conteudo, color = Color.LightGray, fontSize = 15.sp, lineHeight = 22.sp)
}

@Composable
private fun EmptySection(text: String, modifier: Modifier = Modifier) {
    // Padding comes after fillMaxSize, so the text centres in the full area less 32dp on each
    // side.
    Box(modifier = modifier.fillMaxSize().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = Color.Gray, fontSize = 15.sp, textAlign = TextAlign.Center)
    }
}
