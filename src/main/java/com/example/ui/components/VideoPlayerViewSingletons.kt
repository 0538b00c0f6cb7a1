/*
 * Holds fixed composable slot lambdas for the video player controls, as icons and labels in three
 * size tiers (compact at 18dp, phone at 24dp and TV at 28dp), plus live badges and the
 * next-episode button labels. Each val is a ready-made content argument. Icon and badge slots take
 * the () -> Unit form, and button labels take the RowScope.() -> Unit form, so callers pass the
 * val itself instead of writing an inline lambda. Every icon here is tinted white.
 */
package com.example.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.rounded.Forward10
import androidx.compose.material.icons.rounded.Replay10
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Every val here is built once when the object loads, and none of them captures state. Each caller
 * that uses one gets the same instance on every recomposition, so the lambda arguments compare
 * equal. Any change to a label or icon here shows up everywhere that val is passed.
 */
internal object VideoPlayerViewSingletons {
  /**
   * Icons in this group are 18dp. The groups at 28dp and 24dp carry the same icons and
   * descriptions, so keep each description matching across all three sizes.
   */
  internal val compactBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Voltar", modifier = Modifier.size(18.dp), tint = Color.White)
  }

  /**
   * The RowScope receiver means this can only fill a Row-shaped content slot, not a plain () ->
   * Unit one.
   */
  internal val compactRetryLabel: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White, fontSize = 11.sp)
  }

  /**
   * This is the compact counterpart of liveBadge, with 4dp side padding and 9sp text against 6dp
   * and 10sp.
   */
  internal val compactLiveBadge: @Composable () -> Unit = {
    Text("AO VIVO", modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp), color = Color.White,
        fontSize = 9.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * First of the compact 18dp transport icons. Previous, rewind, forward and next come in the same
   * order in the TV and phone groups.
   */
  internal val compactPreviousIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  /**
   * The Replay10 glyph and its "10s" description go together. Changing one without the other makes
   * the spoken label disagree with the icon, in all three tiers.
   */
  internal val compactRewindIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  /**
   * This has the same glyph and description as tvForwardIcon and phoneForwardIcon. Only the size
   * differs across the three.
   */
  internal val compactForwardIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  internal val compactNextIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  /**
   * No size modifier, so this takes the Icon default of 24dp rather than the 18dp of the other
   * back arrow.
   */
  internal val tvBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
  }

  /**
   * TV tier: the four transport icons here are 28dp, the largest of the three groups, while
   * tvBackIcon relies on the 24dp default.
   */
  internal val tvPreviousIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val tvRewindIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val tvForwardIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val tvNextIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  /**
   * No fontSize is given, so the text takes its size from the surrounding text style rather than
   * the 11sp used by the compact and phone retry labels.
   */
  internal val tvRetryLabel: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White)
  }

  /**
   * LightGray sets this exit label apart from the white retry label in the same tier.
   */
  internal val tvExitLabel: @Composable RowScope.() -> Unit = {
    Text("Sair", color = Color.LightGray)
  }

  /**
   * This has the same content as compactBackIcon but is a separate instance. Editing one does not
   * change the other.
   */
  internal val phoneBackIcon: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Voltar", modifier = Modifier.size(18.dp), tint = Color.White)
  }

  /**
   * The content is identical to compactRetryLabel, but this is a distinct instance, so the two can
   * be edited independently.
   */
  internal val phoneRetryLabel: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White, fontSize = 11.sp)
  }

  /**
   * The text matches the "Voltar" description of the back icons. In style it is the small
   * counterpart of tvExitLabel: LightGray at 11sp.
   */
  internal val smallExitLabel: @Composable RowScope.() -> Unit = {
    Text("Voltar", color = Color.LightGray, fontSize = 11.sp)
  }

  /**
   * It uses 6dp side padding and 10sp text, one step up from compactLiveBadge.
   */
  internal val liveBadge: @Composable () -> Unit = {
    Text("AO VIVO", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White,
        fontSize = 10.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * It shares the 6dp by 2dp padding and bold weight of liveBadge but uses 9sp text, so its text
   * is slightly smaller inside the same padding.
   */
  internal val onAirBadge: @Composable () -> Unit = {
    Text("NO AR", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White,
        fontSize = 9.sp, fontWeight = FontWeight.Bold)
  }

  /**
   * Phone tier at 24dp, between the compact 18dp icons and the TV 28dp icons.
   */
  internal val phonePreviousIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val phoneRewindIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val phoneForwardIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val phoneNextIcon: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  /**
   * Without a color, this text falls back to the surrounding content color instead of fixed white.
   */
  internal val nextEpisodeCancelLabel: @Composable RowScope.() -> Unit = {
    Text("Cancelar", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
  }

  /**
   * It is styled exactly like nextEpisodeCancelLabel, so the two next-episode labels differ only
   * in text, and this one likewise takes the surrounding content color.
   */
  internal val nextEpisodePlayLabel: @Composable RowScope.() -> Unit = {
    Text("Assista Agora", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
  }
}
