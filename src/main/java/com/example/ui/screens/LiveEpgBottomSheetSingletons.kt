/*
 * Shows a live channel's programme listings in a full-width dialog pinned to the bottom of the
 * screen, with a close button, a scrollable list and a button that plays the channel. Each listing
 * is marked on air when the current time in seconds falls inside its start/end range, and both
 * ends are shown as hours and minutes. The sheet holds no state: closing and watching go back to
 * the caller through onClose and onWatchLive. File-private composable lambdas supply the fixed
 * close icon, button content and badge.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.example.data.XtreamEpgListing
import com.example.data.XtreamLiveStream
import com.example.ui.components.tvFocusBorder
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.PureWhite
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ---------------------------------------------------------------------------
// Cached static UI elements (conteúdo sempre igual)
// ---------------------------------------------------------------------------
private val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Close, "Fechar", tint = PureWhite)
}

/**
 * The icon has no description because the text beside it already labels the button; the RowScope
 * receiver fits Button's content slot.
 */
private val watchLiveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(24.dp))
    Spacer(Modifier.width(8.dp))
    Text("ASSISTIR AO VIVO", color = PureWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/**
 * EpgScreenSingletons.kt has a private value with the same name; both are file-private, so they do
 * not clash, and this one is slightly larger (9sp, 6dp side padding).
 */
private val noArBadge: @Composable () -> Unit = {
    Text("NO AR", color = PureWhite, fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
}

/**
 * The programme sheet of a live channel, opened from the live grid (FetchChannelEpg): the listings
 * fetchEpgForChannel loaded, the one on air marked, and a button that plays the channel.
 */
@Composable
fun LiveEpgBottomSheet(
    channel: XtreamLiveStream,
    listings: List<XtreamEpgListing>,
    onClose: () -> Unit,
    onWatchLive: () -> Unit,
    isTvMode: Boolean = false
) {
    // Epoch seconds are read once per composition, so the on-air mark only moves when the sheet
    // recomposes; a programme that ends while the dialog stays idle keeps its mark.
    val nowSecs = System.currentTimeMillis() / 1000
    // A new formatter is built on each composition; HH:mm is 24-hour and the default time zone
    // applies, so times show in device-local time.
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // Turning off the platform width lets the sheet span the whole screen; back presses and
    // outside taps go to onClose, the same callback as the close button.
    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Bottom-centre alignment pins the column to the foot of the dialog, and only its top
        // corners are rounded, which gives the bottom-sheet look.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(DarkGrey, RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .padding(16.dp)
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // The weight lets a long channel name take the leftover width and end in an
                    // ellipsis, so the close button is never pushed out.
                    Text(
                        channel.name,
                        color = PureWhite,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )
                    // The same isTvMode flag goes to tvFocusBorder here and on the watch button,
                    // the two controls in the sheet that take clicks.
                    IconButton(onClick = onClose, modifier = Modifier.tvFocusBorder(isTvMode), content = closeIcon)
                }
                Text("Programação", color = Color.Gray, fontSize = 13.sp)
                Spacer(Modifier.size(8.dp))

                // An empty list shows a message instead of a list; the watch button below still
                // appears either way.
                if (listings.isEmpty()) {
                    Text(
                        "Nenhuma programação disponível para este canal.",
                        color = Color.Gray,
                        fontSize = 13.sp,
                        modifier = Modifier.padding(vertical = 16.dp)
                    )
                } else {
                    // The 320dp cap makes long schedules scroll inside the list instead of pushing
                    // the watch button off the sheet.
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth().heightIn(max = 320.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No key is given, so items are tracked by position in the list.
                        items(listings) { program ->
                            val start = program.startTimestamp?.toLongOrNull()
                            // Timestamps arrive as strings; blank or non-numeric values become
                            // null, which hides the time row and rules out the on-air mark.
                            val end = program.endTimestamp?.toLongOrNull()
                            // The range is half-open: with start 1000 and end 1600, now 1599 is on
                            // air but 1600 is not; if end is not after start the range is empty
                            // and the listing is never on air.
                            val onAir = start != null && end != null && nowSecs in start until end
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(
                                        if (onAir) MaterialTheme.colorScheme.primary.copy(alpha = 0.2f) else Color.DarkGray.copy(alpha = 0.3f),
                                        RoundedCornerShape(10.dp)
                                    )
                                    .padding(10.dp)
                            ) {
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    if (start != null && end != null) {
                                        // Multiplying by 1000 turns the epoch seconds into the
                                        // milliseconds that Date expects.
                                        Text(
                                            "${timeFormat.format(Date(start * 1000))} - ${timeFormat.format(Date(end * 1000))}",
                                            color = if (onAir) MaterialTheme.colorScheme.primary else Color.Gray,
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    if (onAir) {
                                        Spacer(Modifier.width(6.dp))
                                        // The badge appears only for on-air listings, on a fixed
                                        // red-pink surface whatever the theme.
                                        Surface(shape = RoundedCornerShape(4.dp), color = Color(0xFFFF2D55), content = noArBadge)
                                    }
                                }
                                // A missing title shows a fixed fallback, so every item has a
                                // title row.
                                Text(
                                    program.title ?: "Sem Título",
                                    color = PureWhite,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // A null or blank description adds no row; a longer one is cut to
                                // two lines with an ellipsis.
                                if (!program.description.isNullOrBlank()) {
                                    Text(
                                        program.description,
                                        color = Color.Gray,
                                        fontSize = 12.sp,
                                        maxLines = 2,
                                        overflow = TextOverflow.Ellipsis
                                    )
                                }
                            }
                        }
                    }
                }

                Spacer(Modifier.size(12.dp))
                // The click only calls onWatchLive; the sheet does not close itself, so the caller
                // decides whether to dismiss it as well. The test tag lets UI tests find the
                // button.
                Button(
                    onClick = onWatchLive,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("watch_live_button")
                        .tvFocusBorder(isTvMode),
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary),
                    content = watchLiveButtonContent
                )
            }
        }
    }
}
