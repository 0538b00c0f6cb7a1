/*
 * Composable lambdas held as private top-level values give an EPG screen its fixed pieces: icons
 * for watching live, searching and clearing, a search-field placeholder, a clear-button label and
 * an on-air badge. Kotlin keeps private top-level declarations inside their file, so only code in
 * this file can pass them as slot content.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.ui.theme.PureWhite

// ---------------------------------------------------------------------------
// Cached static UI elements to avoid creating new objects on each render
// ---------------------------------------------------------------------------
private val watchLiveIcon: @Composable () -> Unit = { Icon(Icons.Rounded.PlayArrow, "Assistir Ao Vivo", modifier = Modifier.size(18.dp), tint = PureWhite) }
/**
 * The placeholder takes no parameters, so its gray 13sp wording cannot change with the search
 * scope at call time.
 */
private val searchPlaceholder: @Composable () -> Unit = { Text("Buscar na programação de 7 dias...", color = Color.Gray, fontSize = 13.sp) }
/**
 * The tint is read inside the lambda, so it uses the primary colour of the theme in effect where
 * the icon is composed; the null description marks it as decorative for accessibility.
 */
private val searchIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Search, null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.primary) }
/**
 * Unlike the search icon, this one has a spoken description, so screen readers can announce the
 * clear action.
 */
private val clearIcon: @Composable () -> Unit = { Icon(Icons.Rounded.Close, "Limpar busca", modifier = Modifier.size(18.dp), tint = Color.LightGray) }
/**
 * The RowScope receiver matches the content slot of Material buttons, so this label can be passed
 * straight to one.
 */
private val clearButtonLabel: @Composable RowScope.() -> Unit = { Text("Limpar busca", color = Color.Gray, fontSize = 12.sp) }
// Badge "NO AR" estático (conteúdo sempre igual)
private val noArBadge: @Composable () -> Unit = {
    Text(
        "NO AR", 
        color = PureWhite, 
        fontSize = 8.sp, 
        fontWeight = FontWeight.Bold, 
        modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp)
    ) 
}
