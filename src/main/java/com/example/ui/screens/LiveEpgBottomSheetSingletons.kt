package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.PureWhite

// ---------------------------------------------------------------------------
// Cached static UI elements (conteúdo sempre igual)
// ---------------------------------------------------------------------------
private val closeIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Close, "Fechar", tint = PureWhite)
}

/**
 * The icon sets no tint, so it takes the surrounding content color, while the text is fixed to
 * PureWhite. Its description is null because the text beside it already names the action.
 */
private val watchLiveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Rounded.PlayArrow, null, modifier = Modifier.size(24.dp))
    Spacer(Modifier.width(8.dp))
    Text("ASSISTIR AO VIVO", color = PureWhite, fontSize = 15.sp, fontWeight = FontWeight.Bold)
}

/**
 * Both noArBadge values are private, so each is scoped to its own file and the names do not clash.
 * This one is slightly larger than the other.
 */
private val noArBadge: @Composable () -> Unit = {
    Text("NO AR", color = PureWhite, fontSize = 9.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp))
}
