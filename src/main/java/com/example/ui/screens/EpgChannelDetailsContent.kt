/*
 * Renders one row of a programme-guide list: a left column with the time range, an ON AIR badge
 * for the current programme, the title and an optional description, and, on the right, a round
 * reminder button for future programmes only. The caller supplies the pre-formatted times, the
 * date prefix and the three flags, and the composable keeps no state of its own. A tap hands the
 * whole listing to onToggleReminder, and the button's colour and icon change only when the caller
 * recomposes it with a new isReminderActive. Because the function is private, only code in this
 * file can call it.
 */
package com.example.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.XtreamEpgListing
import com.example.ui.theme.DarkGrey
import com.example.ui.theme.PureWhite

/**
 * Cada item dentro de [EpgChannelDetailsView] vira uma linha com:
 * Hora • Título • Descrição curta + botão lembrete (para futuros).
 */
@Composable
private fun EpgChannelDetailsContent(
    datePrefix: String,
    formattedStart: String,
    formattedEnd: String,
    program: XtreamEpgListing,
    isCurrent: Boolean,
    isFuture: Boolean,
    isReminderActive: Boolean,
    onToggleReminder: (XtreamEpgListing) -> Unit
) {
    // The inner Column's weight(1f) takes whatever width the reminder button leaves, so long text
    // is cut off with an ellipsis instead of pushing the button off screen. The time label joins
    // datePrefix straight onto the start time with no separator, so any space must already be in
    // the prefix: "Tom " + "20:00" + " - " + "21:00" gives "Tom 20:00 - 21:00".
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Programa: Hora + Título + Descrição
        Column(
            modifier = Modifier.weight(1f)
        ) {
            // Linha de hora (+ Agora)
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Hora: "início - fim"
                Text(
                    text = "${datePrefix}${formattedStart} - ${formattedEnd}",
                    color = if (isCurrent) MaterialTheme.colorScheme.primary else Color.LightGray,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )

                // isCurrent also turns the time label to the theme's primary colour, so a live
                // programme is marked twice.
                if (isCurrent) {
                    Surface(
                        shape = RoundedCornerShape(4.dp),
                        color = Color(0xFFFF2D55)
                    ) {
                        // The badge colours are fixed values, not theme colours, so the badge
                        // looks the same in every theme.
                        Text(
                            text = "ON AIR",
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp)
                        )
                    }
                }
            }

            // This 4dp gap is always there, while the gap before the description is added only
            // when a description exists.
            Spacer(modifier = Modifier.height(4.dp))

            // Título
            Text(
                text = program.title ?: "Sem Título",
                color = PureWhite,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )

            // Descrição (se houver)
            if (!program.description.isNullOrBlank()) {
                // The spacer sits inside the check, so a null, empty or whitespace-only
                // description leaves no gap under the title.
                Spacer(modifier = Modifier.height(2.dp))
                // At most two lines are shown, with an ellipsis, which keeps rows close to the
                // same height.
                Text(
                    text = program.description,
                    color = Color.Gray,
                    fontSize = 12.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }

        // Botão de lembrete só para futuros
        if (isFuture) {
            // Rows that are not future have no spacer and no button, so the text column gets the
            // full row width.
            Spacer(modifier = Modifier.width(8.dp))
            // RoundedCornerShape(100) means 100 percent corners, which makes the 36dp square
            // background a circle. Its colour shows whether a reminder is set.
            IconButton(
                onClick = { onToggleReminder(program) },
                modifier = Modifier
                    .background(
                        if (isReminderActive) MaterialTheme.colorScheme.primary else DarkGrey,
                        RoundedCornerShape(100)
                    )
                    .size(36.dp)
            ) {
                // With 8dp padding on each side of the 20dp icon, the total is 36dp, which matches
                // the button size. The icon and the accessibility description both follow
                // isReminderActive.
                Icon(
                    imageVector = if (isReminderActive) Icons.Filled.NotificationsActive else Icons.Filled.Notifications,
                    contentDescription = if (isReminderActive) "Cancelar lembrete" else "Lembrar",
                    tint = PureWhite,
                    modifier = Modifier
                        .padding(8.dp)
                        .size(20.dp)
                )
            }
        }
    }
}
