/*
 * Draws a brand logo row made of a square icon and, optionally, a badge showing a name and a
 * version. UpTvLogo reads BrandingConfig each time it composes. When a logo URL is set, it loads
 * the image with Coil and shows the Canvas-drawn DefaultCanvasLogo while loading and on error;
 * otherwise it draws the Canvas logo directly. The badge text picks its name and version from
 * config values first, then falls back to package details that are read once per context and
 * remembered.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.SubcomposeAsyncImage
import com.example.data.BrandingConfig

/**
 * Default Compose Canvas logo: a gradient-bordered rounded square
 * containing a play button and an equalizer bar chart.
 */
@Composable
fun DefaultCanvasLogo(iconSize: Dp, modifier: Modifier = Modifier) {
    // Border width, corner radius and padding scale with iconSize but never drop below fixed
    // minimums. At 56dp they are 4.48dp, 14dp and 6.72dp. At 20dp the raw values (1.6, 5, 2.4) are
    // raised to 2.5dp, 6dp and 4dp.
    Box(
        modifier = modifier
            .size(iconSize)
            .border(
                width = (iconSize.value * 0.08f).coerceAtLeast(2.5f).dp,
                brush = Brush.linearGradient(
                    colors = listOf(
                        Color(0xFF00E5FF), // Cyan
                        Color(0xFF00B0FF), // Light blue
                        Color(0xFF2979FF)  // Blue
                    )
                ),
                shape = RoundedCornerShape((iconSize.value * 0.25f).coerceAtLeast(6f).dp)
            )
            .padding((iconSize.value * 0.12f).coerceAtLeast(4f).dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The Canvas fills the area inside the padding, so w and h are that inner size in pixels,
        // and every shape below is placed as a fraction of them.
        Canvas(modifier = Modifier.fillMaxSize()) {
            val w = size.width
            val h = size.height
            
            // 1. Draw the Play arrow
            val playPath = Path().apply {
                // The left edge runs from 18% to 74% of the height, and the apex sits at 46%
                // height, the midpoint of (0.18 + 0.74) / 2, so the triangle points straight
                // right.
                moveTo(w * 0.22f, h * 0.18f)
                lineTo(w * 0.22f, h * 0.74f)
                lineTo(w * 0.76f, h * 0.46f)
                close()
            }
            // The gradient spans the whole canvas diagonally, not just the triangle's bounds, so
            // the triangle shows only part of the colour range.
            drawPath(
                path = playPath,
                brush = Brush.linearGradient(
                    colors = listOf(Color(0xFF8A4FFF), Color(0xFF512DA8)),
                    start = Offset(0f, 0f),
                    end = Offset(w, h)
                )
            )

            // 2. Draw Equalizer bars on the right / bottom half
            val barWidth = w * 0.07f
            // The four bars cover 4 × 0.07 + 3 × 0.05 = 0.43 of the width. Starting at 0.46w, the
            // last bar ends at 0.89w. The bars overlap the triangle's area and are drawn over it.
            val spacing = w * 0.05f
            val startX = w * 0.46f
            val baseline = h * 0.95f

            val barHeights = listOf(0.22f * h, 0.38f * h, 0.54f * h, 0.70f * h)

            // The loop count of 4 must match the size of barHeights, or the index goes out of
            // range.
            for (i in 0 until 4) {
                // Each bar moves right by barWidth + spacing, 0.12w. For i = 3, x = 0.46w + 0.36w
                // = 0.82w.
                val x = startX + i * (barWidth + spacing)
                val heightVal = barHeights[i]
                // Every bar's bottom sits on the baseline, so the top is baseline minus height.
                // The tallest bar's top is 0.95h − 0.70h = 0.25h.
                val y = baseline - heightVal

                drawRoundRect(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFF00B0FF), Color(0xFF1565C0))
                    ),
                    topLeft = Offset(x, y),
                    size = Size(barWidth, heightVal),
                    cornerRadius = CornerRadius(w * 0.03f)
                )
            }
        }
    }
}

/**
 * showVersionBadge defaults to showText, and the badge is drawn when either flag is true.
 */
@Composable
fun UpTvLogo(
    modifier: Modifier = Modifier,
    iconSize: Dp = 56.dp,
    showText: Boolean = true,
    showVersionBadge: Boolean = showText,
    textSize: Float = 28f
) {
    // Remote customization via branding config
    val customLogoUrl = BrandingConfig.urlLogo
    val customBrandName = BrandingConfig.nomeMarca

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // 1. Visual Box Icon (from URL or Canvas fallback)
        if (!customLogoUrl.isNullOrBlank()) {
            // The clip uses the same corner formula as DefaultCanvasLogo's border, so a loaded
            // image matches the fallback's outline.
            SubcomposeAsyncImage(
                model = customLogoUrl,
                contentDescription = customBrandName ?: "Logo",
                modifier = Modifier
                    .size(iconSize)
                    .clip(RoundedCornerShape((iconSize.value * 0.25f).coerceAtLeast(6f).dp)),
                loading = {
                    DefaultCanvasLogo(iconSize = iconSize)
                },
                error = {
                    DefaultCanvasLogo(iconSize = iconSize)
                },
                contentScale = ContentScale.Fit
            )
        } else {
            DefaultCanvasLogo(iconSize = iconSize)
        }

        // 2. Text branding & app version badge container
        if (showText || showVersionBadge) {
            Spacer(modifier = Modifier.width(8.dp))
            
            // Read original APK version name (ex: "1.0") as fallback
            val context = LocalContext.current
            // remember keyed on context runs the package lookup only when the context changes. A
            // null versionName or any exception gives "1.0".
            val originalApkVersion = remember(context) {
                try {
                    context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "1.0"
                } catch (e: Exception) {
                    "1.0"
                }
            }

            // Read app label as fallback
            val originalAppName = remember(context) {
                try {
                    // If the label lookup throws, "UP TV" is used.
                    context.applicationInfo.loadLabel(context.packageManager).toString()
                } catch (e: Exception) {
                    "UP TV"
                }
            }

            // Determine version to show: Priority order:
            // 1. BrandingConfig.versaoPainel
            // 2. BrandingConfig.atualizacaoApp?.novaVersaoNome
            // 3. Local APK originalApkVersion (when the above is blank)
            val atualizacao = BrandingConfig.atualizacaoApp
            // The Elvis operator skips only null. A non-null but blank versaoPainel is kept over
            // novaVersaoNome, and the check below then shows the APK version instead.
            val panelVersion = BrandingConfig.versaoPainel 
                ?: atualizacao?.novaVersaoNome
            val displayVersion = if (!panelVersion.isNullOrBlank()) panelVersion else originalApkVersion

            Box(
                modifier = Modifier
                    .background(
                        Color.White.copy(alpha = 0.15f),
                        RoundedCornerShape(6.dp)
                    )
                    .border(
                        width = 1.dp,
                        color = Color.White.copy(alpha = 0.25f),
                        shape = RoundedCornerShape(6.dp)
                    )
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // With showText false the badge reads just "v1.0". With it true it reads "<name>
                // v1.0", and a blank brand name falls back to the app label.
                val prefix = if (showText) "${customBrandName?.takeIf { it.isNotBlank() } ?: originalAppName} v" else "v"
                // The font size is 40% of textSize, so the default 28 gives 11.2sp. Any textSize
                // under 25 is raised to 10sp.
                Text(
                    text = "$prefix$displayVersion",
                    color = Color(0xFF00E5FF),

                    fontSize = (textSize * 0.4f).coerceAtLeast(10f).sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
