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
internal object ComposableSingletonsVideoPlayerViewKt {
  /**
   * Icons in this group are 18dp. The groups at 28dp and 24dp carry the same icons and
   * descriptions, so keep each description matching across all three sizes.
   */
  internal val `lambda$651585413`: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Voltar", modifier = Modifier.size(18.dp), tint = Color.White)
  }

  /**
   * The RowScope receiver means this can only fill a Row-shaped content slot, not a plain () ->
   * Unit one.
   */
  internal val `lambda$1128326544`: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White, fontSize = 11.sp)
  }

  internal val `lambda$_276250418`: @Composable () -> Unit = {
    Text("AO VIVO", modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp), color = Color.White,
        fontSize = 9.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$_1451300070`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  internal val `lambda$1972494805`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  internal val `lambda$_1362270563`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  internal val `lambda$_1996302909`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(18.dp),
        tint = Color.White)
  }

  /**
   * No size modifier, so this takes the Icon default of 24dp rather than the 18dp of the other
   * back arrow.
   */
  internal val `lambda$1101371294`: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Voltar", tint = Color.White)
  }

  internal val `lambda$_636889744`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val `lambda$_991263125`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val `lambda$_964529869`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val `lambda$719026393`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(28.dp),
        tint = Color.White)
  }

  internal val `lambda$_1901698929`: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White)
  }

  internal val `lambda$_890628580`: @Composable RowScope.() -> Unit = {
    Text("Sair", color = Color.LightGray)
  }

  /**
   * This has the same content as the val at 23 but is a separate instance. Editing one does not
   * change the other.
   */
  internal val `lambda$_1867119798`: @Composable () -> Unit = {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription =
        "Voltar", modifier = Modifier.size(18.dp), tint = Color.White)
  }

  internal val `lambda$_1849864647`: @Composable RowScope.() -> Unit = {
    Text("Tentar Novamente", color = Color.White, fontSize = 11.sp)
  }

  internal val `lambda$615306694`: @Composable RowScope.() -> Unit = {
    Text("Voltar", color = Color.LightGray, fontSize = 11.sp)
  }

  internal val `lambda$_1701277677`: @Composable () -> Unit = {
    Text("AO VIVO", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White,
        fontSize = 10.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$_2045551642`: @Composable () -> Unit = {
    Text("NO AR", modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp), color = Color.White,
        fontSize = 9.sp, fontWeight = FontWeight.Bold)
  }

  internal val `lambda$_1114065825`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipPrevious, contentDescription = "Anterior", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val `lambda$_980691558`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Replay10, contentDescription = "Retroceder 10s", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val `lambda$946320994`: @Composable () -> Unit = {
    Icon(Icons.Rounded.Forward10, contentDescription = "Avançar 10s", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  internal val `lambda$241509000`: @Composable () -> Unit = {
    Icon(Icons.Rounded.SkipNext, contentDescription = "Próximo", modifier = Modifier.size(24.dp),
        tint = Color.White)
  }

  /**
   * Without a color, this text falls back to the surrounding content color instead of fixed white.
   */
  internal val `lambda$1364313717`: @Composable RowScope.() -> Unit = {
    Text("Cancelar", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
  }

  internal val `lambda$1684409783`: @Composable RowScope.() -> Unit = {
    Text("Assista Agora", fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
  }
}
