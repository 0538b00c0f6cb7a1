package com.example.stubs

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.example.MainActivity
import com.example.data.BrandingConfig
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command:
 *   mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Starts PanelStandIn on 127.0.0.1:8089, launches MainActivity under Robolectric (the app finds the
 * stand-in through its own settings: remote_config_url in strings.xml, Dns_servers in dados.json
 * and in the remote config), waits until the stand-in's branding is applied and the screen settles,
 * writes the screen to target/screen.png and prints the texts on it.
 * The class name does not match surefire's *Test pattern, so `mvn -B test` does not run it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppStart {
    init {
        // Before the rule launches the activity, whose onCreate fetches the remote config
        PanelStandIn.start()
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val brand = "UpTV Stand-in"
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline &&
            (BrandingConfig.nomeMarca != brand || PanelStandIn.requests.none { it.startsWith("GET /img/logo.png") })
        ) {
            Thread.sleep(100)
            rule.waitForIdle()
        }
        // Let the images that arrived be decoded and drawn
        repeat(15) {
            Thread.sleep(100)
            rule.waitForIdle()
        }

        val view = rule.activity.window.decorView
        val bmp = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bmp))
        val img = BufferedImage(bmp.width, bmp.height, BufferedImage.TYPE_INT_ARGB)
        val px = IntArray(bmp.width * bmp.height)
        bmp.getPixels(px, 0, bmp.width, 0, 0, bmp.width, bmp.height)
        img.setRGB(0, 0, bmp.width, bmp.height, px, 0, bmp.width)
        val out = File("target/screen.png").absoluteFile
        out.parentFile.mkdirs()
        ImageIO.write(img, "png", out)

        println("brand: ${BrandingConfig.nomeMarca}; DNS: ${BrandingConfig.dnsServers}")
        println("screen ${bmp.width}x${bmp.height} -> $out")
        println("texts on screen:")
        val texts = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        texts.filter { it.isNotBlank() }.forEach { println("  $it") }
        println("stand-in requests: ${PanelStandIn.requests}")
    }
}
