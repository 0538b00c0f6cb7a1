/*
 * Renders the body of one message card as a padded column: a header row holding a status icon, the
 * title with its received-date line, and an optional badge, followed by a short preview of the
 * message text. The caller supplies the read state and an already formatted date. The function
 * reads only titulo and conteudo from the message and keeps no state of its own.
 */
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
import androidx.compose.material3.Badge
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
 * Conteúdo de CADA CARD: título + conteúdo curto.
 *
 * Card body for one message. isRead switches the icon, its tint, the title weight and the
 * unread badge together, so all four always agree.
 */
@Composable
internal fun ColumnScope.MessagesCardContent(
    message: AppMessage,
    isRead: Boolean,
    receivedDate: String
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription makes accessibility services skip this icon, so the read
            // state is shown here only through its look.
            Icon(
                imageVector = if (isRead) Icons.Rounded.MarkEmailRead else Icons.Rounded.Email,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = if (isRead) Color.Gray else MaterialTheme.colorScheme.primary
            )
            Spacer(modifier = Modifier.width(12.dp))
            // This weight comes from the Row's scope, so the text column takes all width left
            // after the icon, spacer and badge. That keeps the badge at the right edge and makes a
            // long title ellipsize instead of pushing the badge out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // A single line with Ellipsis keeps every header the same height, whatever the
                // title's length.
                Text(
                    text = message.titulo,
                    color = Color.White,
                    fontSize = 15.sp,
                    fontWeight = if (isRead) FontWeight.Normal else FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.height(2.dp))
                // receivedDate is inserted verbatim, so any formatting must happen before the
                // call; an empty string leaves only the label.
                Text(
                    text = "Recebida em: $receivedDate",
                    color = Color.Gray,
                    fontSize = 11.sp
                )
            }
            // For a read message the row simply ends after the text column, which still fills the
            // freed width.
            if (!isRead) {
                // With an empty content lambda the badge draws as a plain dot, with no count.
                Badge(
                    containerColor = MaterialTheme.colorScheme.primary
                ) {
                    // Bolinha de não lida
                }
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The preview is capped at two ellipsized lines, so cards stay compact however long the
        // content is.
        Text(
            text = message.conteudo,
            color = Color.LightGray,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2
        )
    }
}
