package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Email
import androidx.compose.material.icons.rounded.MarkEmailRead
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.data.AppMessage

/**
 * Corpo do cartão da mensagem (ícone de lida/nova, título e data de receção).
 */
@Composable
internal fun ColumnScope.MessageCardBody(
    isRead: Boolean,
    msg: AppMessage,
    receivedDate: String
) {
    // Padding comes before fillMaxWidth, so the content is inset within the full width the row
    // takes.
    Row(
        modifier = Modifier.padding(12.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Read state sets the icon, tint and description together, so screen readers get the same
        // read/new cue that the icon shows.
        Icon(
            imageVector = if (isRead) Icons.Rounded.MarkEmailRead else Icons.Rounded.Email,
            contentDescription = if (isRead) "Lida" else "Nova",
            modifier = Modifier.size(24.dp),
            tint = if (isRead) Color.Gray else MaterialTheme.colorScheme.primary
        )
        Spacer(Modifier.width(12.dp))
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // The title stays on one line with an ellipsis, so long titles don't change card
            // height. Bold marks it unread.
            Text(
                text = msg.titulo,
                color = Color.White,
                fontSize = 14.sp,
                fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.height(4.dp))
            // receivedDate is inserted as passed, with no formatting here.
            Text("Recebida em: $receivedDate", color = Color.Gray, fontSize = 11.sp)
        }
    }
}
