package com.example.player

import android.content.pm.ActivityInfo
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import com.example.MainActivity
import com.example.data.PlaybackProgress
import com.example.stubs.PanelStandIn
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.ui.components.SharedExoPlayerManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VideoPlayerViewTest {
    @get:Rule(order = 0)
    val standIn = object : ExternalResource() {
        override fun before() {
            PanelStandIn.start()
            PanelStandIn.clearRecords()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val vm: IptvViewModel get() = ViewModelProvider(rule.activity)[IptvViewModel::class.java]

    @After
    fun releasePlayer() = rule.runOnUiThread { SharedExoPlayerManager.release() }

    private fun login() {
        rule.runOnUiThread { vm.loginWithCredentials("", "teste", "1234") }
        rule.waitUntil(20_000) {
            vm.loginState.value is LoginState.Success && vm.liveStreams.value.isNotEmpty() && vm.vodStreams.value.isNotEmpty()
        }
    }

    private fun inPlayer(text: String) = hasText(text) and hasAnyAncestor(hasTestTag("video_player"))

    private fun waitFor(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        rule.waitUntil(10_000) { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    private fun playMovie201() = rule.runOnUiThread { vm.playMovie(vm.vodStreams.value.first { it.streamId == 201 }) }

    @Test
    fun liveChannelShowsTitleBadgeAndReachesTheStream() {
        login()
        rule.runOnUiThread { vm.playLiveChannel(vm.liveStreams.value.first { it.streamId == 101 }) }
        waitFor(inPlayer("Canal Notícias 1"))
        waitFor(inPlayer("AO VIVO"))
        rule.waitUntil(10_000) { PanelStandIn.streamRequests.any { it.endsWith("/live/teste/1234/101.ts") } }
        // A live stream has no -10 s / +10 s.
        assertTrue(rule.onAllNodes(hasTestTag("player_rewind")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun recommendationOpensItsItem() {
        login()
        rule.runOnUiThread { vm.playLiveChannel(vm.liveStreams.value.first { it.streamId == 101 }) }
        waitFor(inPlayer("Canal Notícias 2"))
        rule.onNode(inPlayer("Canal Notícias 2")).performClick()
        rule.waitUntil(10_000) { vm.currentPlayback.value?.streamId == 102 }
        rule.waitUntil(10_000) { PanelStandIn.streamRequests.any { it.endsWith("/live/teste/1234/102.ts") } }
    }

    @Test
    fun closingSavesProgress() {
        login()
        playMovie201()
        waitFor(hasTestTag("player_back"))
        rule.waitUntil(10_000) { PanelStandIn.streamRequests.any { it.endsWith("/movie/teste/1234/201.mp4") } }
        // The stand-in's bytes never give a duration; a local 120 s WAV, sought to 60 s, stands in for the film.
        val wav = wavFile(seconds = 120)
        rule.runOnUiThread {
            SharedExoPlayerManager.getInstance(rule.activity).run {
                setMediaItem(MediaItem.fromUri(Uri.fromFile(wav)), 60_000L)
                // Paused, so the controls stay up and the position stays put.
                playWhenReady = false
                prepare()
            }
        }
        rule.waitUntil(10_000) {
            var d = 0L
            rule.runOnUiThread { d = SharedExoPlayerManager.getInstance(rule.activity).duration }
            d > 0
        }
        rule.onNodeWithTag("player_back").performClick()
        rule.waitUntil(10_000) { vm.currentPlayback.value == null }
        rule.waitUntil(10_000) { vm.playbackProgressList.value.any { it.streamId == 201 } }
        val saved = vm.playbackProgressList.value.first { it.streamId == 201 }
        assertEquals(120_000L, saved.duration)
        assertEquals(60_000L, saved.position)
    }

    @Test
    fun resumeDialogResumesOrStartsOver() {
        login()
        val profileId = (vm.loginState.value as LoginState.Success).profile.id
        runBlocking {
            vm.repository.insertPlaybackProgress(
                PlaybackProgress(profileId, 201, "", "Filme de Ação", null, null, 90_000L, 600_000L, System.currentTimeMillis())
            )
        }
        playMovie201()
        waitFor(hasText("Continuar assistindo?"))
        rule.onNodeWithText("Continuar").performClick()
        rule.waitUntil(10_000) { vm.currentPlayback.value?.streamId == 201 }
        assertEquals(90_000L, vm.currentPlayback.value!!.startPosition)

        rule.runOnUiThread { vm.closePlayer() }
        playMovie201()
        waitFor(hasText("Começar do início"))
        rule.onNodeWithText("Começar do início").performClick()
        rule.waitUntil(10_000) { vm.currentPlayback.value?.streamId == 201 }
        assertEquals(0L, vm.currentPlayback.value!!.startPosition)
        rule.waitUntil(10_000) { runBlocking { vm.repository.getPlaybackProgress(profileId, 201, "") } == null }
        assertNull(vm.resumeRequest.value)
    }

    @Test
    fun tvBoxLocksLandscape() {
        rule.runOnUiThread { vm.setDeviceMode(DeviceMode.TV_BOX) }
        rule.waitUntil(5_000) { rule.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        rule.runOnUiThread { vm.setDeviceMode(DeviceMode.MOBILE) }
        rule.waitUntil(5_000) { rule.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }

    /** 8 kHz, 8-bit mono PCM: one byte per sample. */
    private fun wavFile(seconds: Int): File {
        val data = 8_000 * seconds
        fun le(v: Int, n: Int) = ByteArray(n) { (v shr (8 * it)).toByte() }
        val header = "RIFF".toByteArray() + le(36 + data, 4) + "WAVEfmt ".toByteArray() + le(16, 4) + le(1, 2) +
            le(1, 2) + le(8_000, 4) + le(8_000, 4) + le(1, 2) + le(8, 2) + "data".toByteArray() + le(data, 4)
        return File.createTempFile("film", ".wav").apply {
            deleteOnExit()
            writeBytes(header + ByteArray(data) { 0x80.toByte() })
        }
    }
}
