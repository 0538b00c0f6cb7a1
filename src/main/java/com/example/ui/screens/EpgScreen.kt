/*
 * Renders a program guide screen: a channel picker narrowed by the view model's category and
 * search flows, and a details panel showing a seven-day schedule for the picked channel. EpgScreen
 * collects liveStreams, selectedCategoryId and searchQuery from IptvViewModel and keeps the
 * selected channel and the set of active reminder ids in local state. It hands both to
 * EpgChannelDetailsView, placed side by side in TV mode and stacked on mobile.
 * EpgChannelDetailsView calls generate7DayEpg once per channel and narrows the result by day tab
 * or by its own search text. Its reminder and play taps call back into EpgScreen, which updates
 * ReminderManager and re-reads the reminder set, while the private helpers turn epoch seconds into
 * clock times, dates and a live flag.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.LiveTv
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Schedule
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.data.BrandingConfig
import com.example.data.ReminderManager
import com.example.data.XtreamEpgListing
import com.example.data.XtreamLiveStream
import com.example.ui.IptvViewModel
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.PureBlack
import com.example.ui.theme.PureWhite
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * Picks one of three outcomes: an empty message, a two-pane TV layout or a stacked mobile layout.
 * Both layouts carry their own copy of the reminder-toggle and play callbacks, so a change to that
 * logic has to be made in both branches.
 */
@Composable
fun EpgScreen(
    viewModel: IptvViewModel,
    isTvMode: Boolean,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    // Each collectAsState read recomposes the screen when its flow emits, and that re-keys the
    // filteredChannels computation below.
    val liveStreams by viewModel.liveStreams.collectAsState()
    val selectedCategoryId by viewModel.selectedCategoryId.collectAsState()
    val searchQuery by viewModel.searchQuery.collectAsState()

    // Filter channels by searched query and selected cat
    val filteredChannels = remember(liveStreams, selectedCategoryId, searchQuery) {
        // A stream passes when the category is the literal "all" or equals the stream's
        // categoryId, and its name contains the query ignoring case; an empty query matches every
        // name. Example: with category "5" and query "sp", a stream in "5" named "ESPN 2" passes
        // and the same stream in "6" does not.
        liveStreams.filter { stream ->
            (selectedCategoryId == "all" || stream.categoryId == selectedCategoryId) &&
            stream.name.contains(searchQuery, ignoreCase = true)
        }
    }

    // Remembered with no key, so the pick survives recompositions and filter changes; a new filter
    // that no longer contains the picked channel does not clear it.
    val selectedChannel = remember { mutableStateOf<XtreamLiveStream?>(null) }

    // Pre-select first channel if available
    LaunchedEffect(filteredChannels) {
        // Runs each time the filtered list changes but only fills an empty selection, so a channel
        // the user tapped is never replaced by the first item.
        if (selectedChannel.value == null && filteredChannels.isNotEmpty()) {
            selectedChannel.value = filteredChannels.first()
        }
    }

    // Read once from ReminderManager when the screen enters composition; it stays current only
    // because each toggle callback re-reads the set and stores it here.
    val activeReminders = remember { mutableStateOf(ReminderManager.getActiveReminders(context)) }

    // With no channel left after filtering, only the message is shown and the function returns
    // before either layout is built.
    if (filteredChannels.isEmpty()) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(Icons.Rounded.LiveTv, contentDescription = null, modifier = Modifier.size(64.dp), tint = Color.DarkGray)
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    "Nenhum canal encontrado para EPG.",
                    color = Color.Gray,
                    fontSize = 15.sp
                )
            }
        }
        return
    }

    // Both branches pass the same selected channel and reminder set to EpgChannelDetailsView; only
    // the placement of the channel picker differs.
    if (isTvMode) {
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Left side scrollable list of channels
            Column(
                modifier = Modifier
                    .weight(0.4f)
                    .fillMaxHeight()
                    .background(DarkGrey, RoundedCornerShape(12.dp))
                    .padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The count follows filteredChannels, so it changes with both category and search.
                Text(
                    text = "Canais (${filteredChannels.size})",
                    color = PureWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 8.dp)
                )
                // Filling the space below the header lets the list scroll inside the left pane.
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The highlight compares each row's channel with the stored one using ==. A
                    // tap only replaces selectedChannel, and the details view then regenerates
                    // listings because its remember is keyed on the channel.
                    items(filteredChannels) { channel ->
                        val isSelected = selectedChannel.value == channel
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { selectedChannel.value = channel },
                            shape = RoundedCornerShape(8.dp),
                            color = if (isSelected) MaterialTheme.colorScheme.primary else Color.DarkGray
                        ) {
                            Text(
                                channel.name,
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
                                color = PureWhite,
                                fontSize = 14.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis
                            )
                        }
                    }
                }
            }

            // Right side program guide calendar dynamic panel
            Column(
                modifier = Modifier
                    .weight(0.6f)
                    .fillMaxHeight()
                    .background(if (BrandingConfig.urlFundo != null) Color.Black.copy(alpha = 0.5f) else PureBlack),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Copied into a local val so the callbacks below capture a non-null channel.
                val selCh = selectedChannel.value
                if (selCh != null) {
                    EpgChannelDetailsView(
                        channel = selCh,
                        activeReminders = activeReminders.value,
                        onToggleReminder = { prog ->
                            val progId = prog.id ?: ""
                            if (activeReminders.value.contains(progId)) {
                                // Toggle rule: an id already in the set is removed, otherwise a
                                // reminder is added. A listing with a null id uses the empty
                                // string on both paths, so all such listings share one reminder
                                // entry.
                                ReminderManager.removeReminder(context, progId)
                            } else {
                                // startTimestamp holds epoch seconds as text; a missing or
                                // non-numeric value becomes 0 and is passed on as is.
                                val progTs = prog.startTimestamp?.toLongOrNull() ?: 0L
                                // Uses the captured channel name and the same "Sem Título"
                                // fallback the rows display. After either branch the set is
                                // re-read from ReminderManager so the bell tints refresh.
                                ReminderManager.addReminder(
                                    context,
                                    progId,
                                    selCh.name,
                                    prog.title ?: "Sem Título",
                                    progTs
                                )
                            }
                            activeReminders.value = ReminderManager.getActiveReminders(context)
                        },
                        onPlayChannel = { viewModel.playLiveChannel(selCh) }
                    )
                }
            }
        }
    } else {
        // Mobile EPG Layout
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Horizontal scrollable Channel ribbon selection in EPG mode on Mobile
            Text(
                "Selecione o Canal",
                color = PureWhite,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // Mobile shows channels as a horizontal ribbon of pills instead of the TV side list,
            // with the same selection logic.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(filteredChannels) { channel ->
                    val isSelected = selectedChannel.value == channel
                    Surface(
                        modifier = Modifier.clickable { selectedChannel.value = channel },
                        shape = RoundedCornerShape(100),
                        color = if (isSelected) MaterialTheme.colorScheme.primary else Color.DarkGray
                    ) {
                        Text(
                            channel.name,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                            color = PureWhite,
                            fontSize = 13.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            val selCh = selectedChannel.value
            if (selCh != null) {
                // weight(1f) gives the details card all the height left below the ribbon and
                // spacer, which bounds the program list inside it.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    shape = RoundedCornerShape(12.dp),
                    color = DarkGrey
                ) {
                    // Same callbacks and reminder rule as the TV branch above.
                    EpgChannelDetailsView(
                        channel = selCh,
                        activeReminders = activeReminders.value,
                        onToggleReminder = { prog ->
                            val progId = prog.id ?: ""
                            if (activeReminders.value.contains(progId)) {
                                ReminderManager.removeReminder(context, progId)
                            } else {
                                val progTs = prog.startTimestamp?.toLongOrNull() ?: 0L
                                ReminderManager.addReminder(
                                    context,
                                    progId,
                                    selCh.name,
                                    prog.title ?: "Sem Título",
                                    progTs
                                )
                            }
                            activeReminders.value = ReminderManager.getActiveReminders(context)
                        },
                        onPlayChannel = { viewModel.playLiveChannel(selCh) }
                    )
                }
            }
        }
    }
}

/**
 * Shows one channel's schedule: a header with a play button, a free-text search, seven day tabs
 * and the program rows. Without search text the rows are listings whose start string begins with
 * the selected tab's yyyy-MM-dd date. With search text they are every listing whose title or
 * description contains it, across all seven days. Reminder state belongs to the caller: this view
 * only reads activeReminders and reports taps through onToggleReminder and onPlayChannel.
 */
@Composable
fun EpgChannelDetailsView(
    channel: XtreamLiveStream,
    activeReminders: Set<String>,
    onToggleReminder: (XtreamEpgListing) -> Unit,
    onPlayChannel: () -> Unit
) {
    // Keyed on channel, so switching channels rebuilds the week while tab or search changes reuse
    // it. The generator's seed depends only on streamId and name, so the same channel gets the
    // same sequence of titles and durations each time.
    val fullEpgListings = remember(channel) {
        generate7DayEpg(channel.name, channel.streamId)
    }

    // 7 day tabs, starting today
    val dayTabs = remember {
        // Remembered without a key, so the tabs are built once when this view enters composition
        // and are rebuilt neither on channel change nor when the date rolls over.
        val tabs = mutableListOf<DayTabInfo>()
        val calendar = Calendar.getInstance()
        // Weekday and day/month labels in pt-BR, used only from the third tab on; the first two
        // tabs get fixed labels.
        val sdf = SimpleDateFormat("EEE, dd/MM", Locale("pt", "BR"))
        
        for (i in 0 until 7) {
            // Example: if today is Monday, index 0 is "Hoje", 1 is "Amanhã" and 2 is Wednesday's
            // date formatted by sdf with its first letter uppercased.
            val labelPrefix = when (i) {
                0 -> "Hoje"
                1 -> "Amanhã"
                else -> sdf.format(calendar.time).replaceFirstChar { it.uppercase() }
            }
            // dateString uses yyyy-MM-dd in the default locale, the same prefix generate7DayEpg
            // writes into each listing's start, and the day filter matches on it.
            val dateStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
            tabs.add(DayTabInfo(labelPrefix, dateStr))
            // Steps the shared calendar one day after the label and date are taken, so tab i
            // always describes today plus i days.
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        tabs
    }

    // Resets to the first tab whenever the channel changes.
    var selectedDayIndex by remember(channel) { mutableIntStateOf(0) }
    // The index stays in 0..6 because it is only ever set from dayTabs indices.
    val selectedDateStr = dayTabs[selectedDayIndex].dateString

    // Filter programs on selected day
    val dayPrograms = remember(fullEpgListings, selectedDateStr) {
        // Matches on the date prefix of start, so a program crossing midnight is listed only under
        // the day it begins; a listing with a null start never matches.
        fullEpgListings.filter { it.start?.startsWith(selectedDateStr) == true }
    }

    // Search states
    val searchQuery = remember(channel) { mutableStateOf("") }

    // Filter displayed programs by searchQuery
    val displayPrograms = remember(fullEpgListings, dayPrograms, searchQuery.value) {
        // A blank query (empty or only whitespace) shows the selected day; any other text searches
        // the whole week and ignores the selected tab.
        if (searchQuery.value.isBlank()) {
            dayPrograms
        } else {
            // Title and description are both optional; a null field does not match.
            fullEpgListings.filter { prog ->
                prog.title?.contains(searchQuery.value, ignoreCase = true) == true ||
                prog.description?.contains(searchQuery.value, ignoreCase = true) == true
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Programming header card
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Rounded.Schedule, contentDescription = null, modifier = Modifier.size(20.dp), tint = MaterialTheme.colorScheme.primary)
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    channel.name,
                    color = PureWhite,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Nothing plays here; the tap goes to onPlayChannel, which EpgScreen forwards to the
            // view model with the selected channel.
            IconButton(
                onClick = onPlayChannel,
                modifier = Modifier
                    .background(MaterialTheme.colorScheme.primary, shape = RoundedCornerShape(100))
                    .size(34.dp)
            ) {
                Icon(Icons.Rounded.PlayArrow, contentDescription = "Assistir", tint = Color.White, modifier = Modifier.size(20.dp))
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // Search field
        OutlinedTextField(
            value = searchQuery.value,
            onValueChange = { searchQuery.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .testTag("epg_search_input"),
            placeholder = { Text("Pesquisar programa específico...", fontSize = 13.sp, color = Color.Gray) },
            leadingIcon = { Icon(Icons.Rounded.Search, contentDescription = null, tint = Color.Gray, modifier = Modifier.size(18.dp)) },
            trailingIcon = {
                if (searchQuery.value.isNotEmpty()) {
                    // Clearing the text puts the view back into day-tab mode, since every branch
                    // below tests searchQuery for blank.
                    IconButton(onClick = { searchQuery.value = "" }) {
                        Icon(Icons.Rounded.Close, contentDescription = null, tint = Color.Gray, modifier = Modifier.size(18.dp))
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

        Spacer(modifier = Modifier.height(10.dp))

        // Tabs / Horizontal Scroller days
        if (searchQuery.value.isBlank()) {
            // Day tabs appear only without a search, because a search already spans all seven
            // days.
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Tabs are drawn by index so a tap can store that index directly in
                // selectedDayIndex.
                items(dayTabs.size) { index ->
                    val tab = dayTabs[index]
                    val isSelected = selectedDayIndex == index
                    Surface(
                        modifier = Modifier.clickable { selectedDayIndex = index },
                        shape = RoundedCornerShape(100),
                        color = if (isSelected) MaterialTheme.colorScheme.primary else Color.DarkGray
                    ) {
                        Text(
                            tab.label,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
                            color = PureWhite,
                            fontSize = 12.sp,
                            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                        )
                    }
                }
            }
        } else {
            // Found results caption
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Number of matches across the whole week, taken from displayPrograms.
                Text(
                    "Encontrados: ${displayPrograms.size} programas",
                    color = MaterialTheme.colorScheme.primary,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // Same effect as the field's clear icon.
                TextButton(
                    onClick = { searchQuery.value = "" },
                    contentPadding = PaddingValues(0.dp)
                ) {
                    Text("Limpar filtros", color = Color.Gray, fontSize = 13.sp)
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // List rows with program details
        if (displayPrograms.isEmpty()) {
            // weight(1f) centers the message in the remaining height.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.Center
            ) {
                // The text tells apart an empty day from a search with no match.
                Text(
                    if (searchQuery.value.isBlank()) "Sem programação disponível para este dia." else "Nenhum programa encontrado para sua busca.",
                    color = Color.Gray,
                    fontSize = 13.sp
                )
            }
        } else {
            LazyColumn(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                items(displayPrograms) { prog ->
                    val startSecs = prog.startTimestamp?.toLongOrNull() ?: 0L
                    // With both bounds at 0 a row is never live.
                    val endSecs = prog.endTimestamp?.toLongOrNull() ?: 0L
                    // Evaluated only when the row recomposes, and nothing here schedules a
                    // refresh, so the highlight does not move on its own as time passes.
                    val isLive = isProgramLive(startSecs, endSecs)
                    // Uses the same empty-string fallback for a null id as the toggle callback, so
                    // the bell tint and the toggle agree.
                    val hasReminder = activeReminders.contains(prog.id ?: "")
                    // Example: start 1700000000 and end 1700005400 give two HH:mm times 90 minutes
                    // apart in the device's zone.
                    val timeText = "${formatEpgTime(startSecs)} - ${formatEpgTime(endSecs)}"
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        color = if (isLive) MaterialTheme.colorScheme.primary.copy(alpha = 0.2f) else Color.DarkGray.copy(alpha = 0.3f)
                    ) {
                        Row(
                            modifier = Modifier.padding(10.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(modifier = Modifier.weight(1f)) {
                                // Show the date too while searching across all days
                                Text(
                                    if (searchQuery.value.isBlank()) timeText else "${formatEpgDate(startSecs)} • $timeText",
                                    color = if (isLive) MaterialTheme.colorScheme.primary else Color.Gray,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    prog.title ?: "Sem Título",
                                    color = PureWhite,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // The description line is drawn only when present and is cut to
                                // two lines.
                                prog.description?.let { desc ->
                                    Text(
                                        desc,
                                        color = Color.Gray,
                                        fontSize = 12.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                            // Passes the whole listing up; the caller decides between add and
                            // remove using its own reminder set.
                            IconButton(onClick = { onToggleReminder(prog) }) {
                                Icon(
                                    Icons.Rounded.Notifications,
                                    contentDescription = null,
                                    tint = if (hasReminder) MaterialTheme.colorScheme.primary else Color.Gray,
                                    modifier = Modifier.size(20.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Live means the current time in whole epoch seconds lies between start and end, both ends
 * included. Generated slots are back to back, so at the exact second one ends and the next begins
 * both count as live.
 */
private fun isProgramLive(startSecs: Long, endSecs: Long): Boolean {
    val now = System.currentTimeMillis() / 1000
    return startSecs <= now && now <= endSecs
}

// Format helpers
private fun formatEpgTime(timestampSeconds: Long): String {
    // Seconds are scaled to milliseconds for Date; the clock time uses the device's default zone
    // and locale.
    val date = Date(timestampSeconds * 1000)
    val format = SimpleDateFormat("HH:mm", Locale.getDefault())
    return format.format(date)
}

/**
 * Same pattern and capitalisation as the day tabs, used to prefix the time range when search
 * results span several days.
 */
private fun formatEpgDate(timestampSeconds: Long): String {
    val date = Date(timestampSeconds * 1000)
    val format = SimpleDateFormat("EEE, dd/MM", Locale("pt", "BR"))
    return format.format(date).replaceFirstChar { it.uppercase() }
}

// Simulates a full EPG schedule over the next 7 days matching the channel genre/brand!
fun generate7DayEpg(channelName: String, streamId: Int): List<XtreamEpgListing> {
    // Builds the week locally. Starting at today's local midnight, it lays back-to-back slots of 1
    // to 3 hours until a slot's start reaches 168 hours later. Each title and description comes
    // from one of five fixed theme tables, picked by keywords in the channel name. A Random seeded
    // from streamId and the name's hashCode makes the sequence repeatable for a channel.
    val listings = mutableListOf<XtreamEpgListing>()
    // Gives start and end the yyyy-MM-dd prefix that the day tabs' dateString is compared against.
    val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    val calendar = Calendar.getInstance()
    
    // Start at today's midnight 00:00 so program blocks begin on whole slots
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    // Select appropriate themes
    val nameLower = channelName.lowercase()
    // The when below tests the flags in the order movie, sports, kids, news, so a name matching
    // several gets the first. Example: "premiere" alone is a movie channel, while "premiere
    // futebol" fails isMovie and falls to sports.
    val isMovie = nameLower.contains("cine") || nameLower.contains("hbo") || nameLower.contains("filme") ||
                  nameLower.contains("movie") || nameLower.contains("megapix") || nameLower.contains("telecine") ||
                  (nameLower.contains("premiere") && !nameLower.contains("futebol"))
    
    val isSports = nameLower.contains("sport") || nameLower.contains("espn") || nameLower.contains("combate") ||
                   nameLower.contains("futebol") || nameLower.contains("premiere") || nameLower.contains("arena") ||
                   nameLower.contains("tnt sports")
    
    val isKids = nameLower.contains("cartoon") || nameLower.contains("nick") || nameLower.contains("kids") ||
                 nameLower.contains("disney") || nameLower.contains("gloob") || nameLower.contains("discovery") && nameLower.contains("kids")
                 
    // Keys are plain substrings of the lowercased name, so a short key such as "band" also matches
    // inside longer words.
    val isNews = nameLower.contains("news") || nameLower.contains("cnn") || nameLower.contains("band") ||
                 nameLower.contains("record") || nameLower.contains("globo")

    // Choose title themes
    val titles: List<Pair<String, String>> = when {
        // Each table holds seven title and description pairs; the index arithmetic below uses
        // titles.size, so it works for any table length.
        isMovie -> {
            listOf(
                "Cine Pipoca: Noite de Ação" to "Um thriller de tirar o fôlego com perseguições em alta velocidade.",
                "Festival de Hollywood" to "Uma comédia romântica leve sobre dois jovens que se apaixonam inesperadamente.",
                "Maratona de Terror" to "Sobreviventes tentam escapar de uma criatura misteriosa em uma floresta isolada.",
                "Cine Cult: O Grande Clássico" to "Uma obra-prima premiada do cinema mundial, imperdível para os amantes de grandes histórias.",
                "Documentário Especial" to "Uma exploração aprofundada das técnicas e segredos por trás das maiores produções cinematográficas.",
                "Aventura Cósmica" to "Astronautas viajam através de um buraco negro para salvar a humanidade.",
                "Comédia em Dobro" to "Dois detetives trapalhões tentam resolver um mistério hilário na cidade."
            )
        }
        isSports -> {
            listOf(
                "Central do Esporte" to "Tudo sobre o futebol nacional e internacional, transferências e análises táticas.",
                "Grande Final de Futebol Ao Vivo" to "A transmissão ao vivo do grande clássico decisivo da rodada.",
                "Mesa Redonda: Resenha" to "Especialistas debatem os lances mais polêmicos e resultados da rodada.",
                "Arquivo do Esporte" to "Reveja as maiores conquistas, recordes quebrados e heróis eternos do esporte.",
                "Esportes Radicais" to "Os desafios mais extremos enfrentados por atletas do surfe, skate e montanhismo.",
                "Fórmula Velocidade" to "Os bastidores, treinos e as corridas mais rápidas do automobilismo mundial.",
                "Arena de Combate" to "Análise das lutas da semana, entrevistas com campeões e melhores nocautes."
            )
        }
        isKids -> {
            listOf(
                "Aventuras na Floresta Mágica" to "Desenhos animados divertidos com animais falantes vivendo aventuras emocionantes.",
                "Super-Heróis em Ação" to "Defensores da justiça lutam contra supervilões para manter a cidade sã e salva.",
                "Escola de Magia e Ciência" to "Aprenda fatos curiosos e experimentos científicos fáceis de um jeito super divertido.",
                "Hora dos Quebra-Cabeças" to "Ajude os personagens a resolver enigmas interativos de lógica e imaginação.",
                "Desenhos Clássicos da Manhã" to "Os episódios mais amados e engraçados dos desenhos que marcaram gerações.",
                "O Mundo dos Dinossauros" to "Aprenda tudo sobre as criaturas gigantes que dominaram a terra há milhões de anos.",
                "Clube da Música Infantil" to "Canções animadas e danças divertidas para cantar junto com toda a família."
            )
        }
        isNews -> {
            listOf(
                "Jornal em Foco" to "As principais notícias do Brasil e do mundo, analisando política, economia e meteorologia.",
                "Debate Político Nacional" to "Especialistas discutem os rumos políticos e o cenário atual do país.",
                "Investigação Especial" to "Reportagens investigativas exclusivas revelando mistérios e fraudes.",
                "Economia Direta e Prática" to "Como o mercado financeiro impacta o seu bolso, com dicas de investimentos.",
                "Jornal da Noite" to "O fechamento do dia com os acontecimentos mais marcantes do cenário mundial.",
                "Tecnologia e Futuro" to "As inovações tecnológicas que estão mudando a sociedade e as novas tendências.",
                "Mundo Conectado" to "As correspondências internacionais com notícias em tempo real direto dos grandes centros."
            )
        }
        else -> {
            listOf(
                "Programa de Variedades" to "Entrevistas exclusivas, culinária ao vivo e apresentações musicais.",
                "Série de Sucesso" to "Maratona dos episódios mais emocionantes do drama de maior audiência da atualidade.",
                "Reality Show: Desafio Extremo" to "Participantes competem em provas de resistência física e convivência pelo grande prêmio.",
                "Cultura Geral" to "Curiosidades científicas e a influência da cultura digital em nossas vidas.",
                "Especial Musical" to "Apresentações históricas dos maiores artistas nacionais e internacionais.",
                "Estilo de Vida e Viagens" to "Descubra destinos turísticos incríveis, hotéis exóticos e culinárias locais maravilhosas.",
                "Documentário Natureza" to "A vida selvagem em detalhes impressionantes nos habitats mais extremos da Terra."
            )
        }
    }

    // java.util.Random yields the same draws for the same seed, and String.hashCode is stable, so
    // every call for a channel gives the same sequence. Two channels share a schedule only when
    // streamId plus hashCode are equal.
    val random = Random(streamId.toLong() + channelName.hashCode().toLong())
    
    // Auto populate contiguous program blocks for exactly 7 days forward (168 hours)
    var currentStartMillis = calendar.timeInMillis
    val oneHourMillis = 3600 * 1000L
    // 7 × 24 × 3,600,000 gives a fixed 604,800,000 ms after midnight.
    val sevenDaysLimitMillis = calendar.timeInMillis + (7 * 24 * oneHourMillis)

    var globalSlotIndex = 0
    // Only the start is compared with the limit, so the last slot may end past it; e.g. a 3-hour
    // slot starting at hour 167 ends at hour 170.
    while (currentStartMillis < sevenDaysLimitMillis) {
        // Choose random slot length between 1 and 3 hours (60, 90, 120, 150, 180 mins)
        val durationChoices = listOf(1.0f, 1.5f, 2.0f, 2.5f, 3.0f)
        // One draw picks index 0..4; e.g. index 1 gives 1.5 hours, which the next line turns into
        // 5,400,000 ms. Every choice is a multiple of 30 minutes and the start is midnight, so
        // each slot begins on a :00 or :30 mark.
        val durationHours = durationChoices[random.nextInt(durationChoices.size)]
        val durationMillis = (durationHours * oneHourMillis).toLong()
        
        val endMillis = currentStartMillis + durationMillis
        
        // Pick block theme attributes
        val theme = titles[(random.nextInt(100) + globalSlotIndex) % titles.size]
        // The theme index adds a draw of 0..99 to the slot counter and wraps by the table size;
        // e.g. draw 42 at slot 3 gives 45 % 7 = 3, the fourth pair. Each slot draws in a fixed
        // order (duration, theme, then title style), and reordering the draws changes every
        // schedule produced.
        val baseTitle = theme.first
        val baseDesc = theme.second
        
        // Attach dayOfWeek and hour representing the start of slots if desired
        val slotCal = Calendar.getInstance()
        // A fresh calendar in the default zone gives the weekday and clock time of this slot's
        // start, not of today.
        slotCal.timeInMillis = currentStartMillis
        // Maps Calendar's weekday constant to the Portuguese name used in the title suffix.
        val dayOfWeekString = when(slotCal.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "Domingo"
            Calendar.MONDAY -> "Segunda"
            Calendar.TUESDAY -> "Terça"
            Calendar.WEDNESDAY -> "Quarta"
            Calendar.THURSDAY -> "Quinta"
            Calendar.FRIDAY -> "Sexta"
            Calendar.SATURDAY -> "Sábado"
            else -> ""
        }
        
        // Zero-padded hour and minute, e.g. a slot at 9:30 gives "09:30".
        val timeStringStr = String.format(Locale.getDefault(), "%02d:%02d", slotCal.get(Calendar.HOUR_OF_DAY), slotCal.get(Calendar.MINUTE))
        
        // Decorate the title with either the weekday or the start time
        val formattedTitle = if (random.nextBoolean()) {
            "$baseTitle ($dayOfWeekString)"
        } else {
            "$baseTitle - $timeStringStr"
        }
        
        // The id joins streamId, slot counter and start millis, so ids are unique within one call.
        // A schedule generated from another day's midnight has different ids, and reminders stored
        // under the old ones match none of its rows. start and end are local date-time strings,
        // while the timestamp fields hold the same instants in epoch seconds as text for the
        // screen to parse.
        listings.add(
            XtreamEpgListing(
                id = "${streamId}_${globalSlotIndex}_${currentStartMillis}",
                epgId = "mock_${streamId}_$globalSlotIndex",
                title = formattedTitle,
                start = sdf.format(Date(currentStartMillis)),
                end = sdf.format(Date(endMillis)),
                description = baseDesc,
                channelId = streamId.toString(),
                startTimestamp = (currentStartMillis / 1000).toString(),
                endTimestamp = (endMillis / 1000).toString()
            )
        )

        // The next slot starts exactly where this one ends, so the schedule has no gaps or
        // overlaps.
        currentStartMillis = endMillis
        globalSlotIndex++
    }
    
    // Splitting 168 hours into slots of 1 to 3 hours yields between 56 and 168 listings.
    return listings
}
