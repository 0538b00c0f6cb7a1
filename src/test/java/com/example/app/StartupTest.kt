/*
 * Launches MainActivity under Robolectric with StandInRule as the outer rule, so whatever it sets
 * up is in place before the activity starts. The test polls BrandingConfig until the remote brand
 * name has been applied. It then checks which fields the remote config replaced and which kept
 * their bundled values, and ends on the login button.
 */
package com.example.app

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import com.example.MainActivity
import com.example.data.BrandingConfig
import com.example.stubs.PanelStandIn
import com.example.support.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// MainActivity applies assets/dados.json, then the remote config over it, and shows the login screen.
@RunWith(RobolectricTestRunner::class)
class StartupTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startAppliesBundledThenRemoteBrandingAndShowsLogin() {
        // Polls against a 15 s wall-clock deadline; each pass sleeps 50 ms and then lets Compose
        // settle, so the remote result can land between checks.
        val deadline = System.currentTimeMillis() + 15_000
        while (BrandingConfig.nomeMarca != "UpTV Stand-in" && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            rule.waitForIdle()
        }
        assertEquals("UpTV Stand-in", BrandingConfig.nomeMarca)
        assertEquals(listOf(PanelStandIn.BASE_URL), BrandingConfig.dnsServers)
        assertEquals(Color(0xFFE50914), BrandingConfig.corPrimaria)
        // The remote config has no cor_segundaria: the one from dados.json stays
        assertEquals(Color(0xFF06B6D4), BrandingConfig.corSegundaria)
        assertEquals(2, BrandingConfig.mensagens.size)
        rule.onNodeWithTag("login_button").assertExists()
    }
}
