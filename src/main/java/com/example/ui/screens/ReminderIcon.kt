/*
 * Shows an 18dp bell icon that reflects the reminder state: a rounded active bell tinted PureWhite
 * when on, and an outlined bell in light gray when off.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.rounded.NotificationsActive
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.ui.theme.PureWhite

@Composable
private fun ReminderIcon(isReminderActive: Boolean) {
    // The content description is the same in both states, so screen readers do not announce
    // whether the reminder is on.
    Icon(
        imageVector = if (isReminderActive) Icons.Rounded.NotificationsActive else Icons.Outlined.Notifications,
        contentDescription = "Lembrete",
        modifier = Modifier.size(18.dp),
        tint = if (isReminderActive) PureWhite else Color.LightGray
    )
}
