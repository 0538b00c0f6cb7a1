/*
 * Tests the player screen of MainActivity end to end. Each test logs in on the UI thread and
 * starts playback through IptvViewModel. It then checks the Compose nodes inside video_player and
 * what the shared ExoPlayer from SharedExoPlayerManager does against the PanelStandIn server,
 * whose streamRequests records each stream URL requested. Waiting goes through until, which
 * advances the Robolectric clock so ExoPlayer makes progress. After each test the shared player is
 * released on the UI thread.
 */
package com.example.player

import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.PlaybackProgress
import com.example.stubs.PanelStandIn
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.ui.components.SharedExoPlayerManager
import com.example.support.StandInRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class VideoPlayerViewTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each read looks up the view model of the current activity.
     */
    private val vm: IptvViewModel get() = ViewModelProvider(rule.activity)[IptvViewModel::class.java]

    @After
    fun releasePlayer() = rule.runOnUiThread { SharedExoPlayerManager.release() }

    private fun login() {
        rule.runOnUiThread { vm.loginWithCredentials("", "teste", "1234") }
        until(20_000) {
            // Login counts as done only with Success and both live and VOD lists filled, since the
            // tests pick their streams from those lists.
            vm.loginState.value is LoginState.Success && vm.liveStreams.value.isNotEmpty() && vm.vodStreams.value.isNotEmpty()
        }
    }

    /**
     * Matches text only inside the player, so the same title elsewhere on the dashboard does not
     * count.
     */
    private fun inPlayer(text: String) = hasText(text) and hasAnyAncestor(hasTestTag("video_player"))

    /** ExoPlayer's playback thread runs on Robolectric's clock, so waiting moves that clock too. */
    private fun until(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            // Fails with the timeout in its message once the wall-clock deadline passes; each pass
            // sleeps 20 ms, advances the main looper clock 50 ms and lets Compose settle.
            check(System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            rule.waitForIdle()
        }
    }

    private fun waitFor(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        until { rule.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

    /**
     * The shared player the screen uses; tests read its duration and position.
     */
    private fun player() = SharedExoPlayerManager.getInstance(rule.activity)

    private fun playMovie201() = rule.runOnUiThread { vm.playMovie(vm.vodStreams.value.first { it.streamId == 201 }) }

    @Test
    fun liveChannelShowsTitleBadgeAndReachesTheStream() {
        login()
        rule.runOnUiThread { vm.playLiveChannel(vm.liveStreams.value.first { it.streamId == 101 }) }
        waitFor(inPlayer("Canal Notícias 1"))
        waitFor(inPlayer("AO VIVO"))
        // The live URL ends in /live/user/password/id.ts, built here from the test credentials and
        // stream 101.
        until { PanelStandIn.streamRequests.any { it.endsWith("/live/teste/1234/101.ts") } }
        // A live stream has no -10 s / +10 s.
        assertTrue(rule.onAllNodes(hasTestTag("player_rewind")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun recommendationOpensItsItem() {
        login()
        rule.runOnUiThread { vm.playLiveChannel(vm.liveStreams.value.first { it.streamId == 101 }) }
        waitFor(inPlayer("Canal Notícias 2"))
        // While 101 plays, channel 102 appears in the player as a recommendation; tapping it
        // switches playback, and its stream request follows.
        rule.onNode(inPlayer("Canal Notícias 2")).performClick()
        until { vm.currentPlayback.value?.streamId == 102 }
        until { PanelStandIn.streamRequests.any { it.endsWith("/live/teste/1234/102.ts") } }
    }

    @Test
    fun closingSavesProgress() {
        login()
        playMovie201()
        // The stand-in answers a 60 s clip; +10 s takes the position past the 5 s that progress needs.
        until { player().duration > 0 }
        // One forward press moves 10 s, so the position must reach 10 000 ms before the player is
        // closed.
        rule.onNodeWithTag("player_forward").performClick()
        until { player().currentPosition >= 10_000L }
        rule.onNodeWithTag("player_back").performClick()
        // Leaving through player_back ends playback, and the progress is then saved.
        until { vm.currentPlayback.value == null }
        until { vm.playbackProgressList.value.any { it.streamId == 201 } }
        val saved = vm.playbackProgressList.value.first { it.streamId == 201 }
        assertEquals(60_000L, saved.duration)
        // The duration matches the 60 s clip, and the position range allows the clock to run up to
        // 10 s past the jump.
        assertTrue(saved.position in 10_000L..20_000L)
    }

    @Test
    fun resumeDialogResumesOrStartsOver() {
        login()
        val profileId = (vm.loginState.value as LoginState.Success).profile.id
        runBlocking {
            // Seeds 20 s out of 60 s for film 201, so starting it asks whether to resume.
            vm.repository.insertPlaybackProgress(
                PlaybackProgress(profileId, 201, "", "Filme de Ação", null, null, 20_000L, 60_000L, System.currentTimeMillis())
            )
        }
        playMovie201()
        waitFor(hasText("Continuar assistindo?"))
        rule.onNodeWithText("Continuar").performClick()
        until { vm.currentPlayback.value?.streamId == 201 }
        assertEquals(20_000L, vm.currentPlayback.value!!.startPosition)
        // The stand-in's clip plays on from there.
        until { player().duration > 0 && player().currentPosition > 20_000L }

        rule.runOnUiThread { vm.closePlayer() }
        playMovie201()
        waitFor(hasText("Começar do início"))
        rule.onNodeWithText("Começar do início").performClick()
        until { vm.currentPlayback.value?.streamId == 201 }
        // Starting over plays from 0, deletes the film's saved progress and leaves no resume
        // request pending.
        assertEquals(0L, vm.currentPlayback.value!!.startPosition)
        until { runBlocking { vm.repository.getPlaybackProgress(profileId, 201, "") } == null }
        assertNull(vm.resumeRequest.value)
    }

    @Test
    fun refusedStreamOffersRetryAndExit() {
        login()
        // The stand-in refuses film 203's stream: the player fails and offers a retry.
        rule.runOnUiThread { vm.playMovie(vm.vodStreams.value.first { it.streamId == 203 }) }
        waitFor(hasText("Tentar Novamente"))
        rule.onNodeWithTag("player_retry").performClick()
        // Retry must make a second request for the refused .mp4, after which the failure is shown
        // again.
        until { PanelStandIn.streamRequests.count { it.endsWith("/203.mp4") } >= 2 }
        waitFor(hasText("Tentar Novamente"))
        rule.onNodeWithTag("player_exit").performClick()
        until { vm.currentPlayback.value == null }
    }

    @Test
    fun seriesEpisodeEndOffersTheNextOne() {
        login()
        until { vm.seriesStreams.value.isNotEmpty() }
        rule.runOnUiThread { vm.openSeriesDetails(vm.seriesStreams.value.first { it.seriesId == 301 }) }
        // Waits until the series detail has its episodes grouped by season.
        until { vm.selectedSeriesDetail.value?.episodesBySeason?.isNotEmpty() == true }
        val detail = vm.selectedSeriesDetail.value!!
        rule.runOnUiThread { vm.playSeriesEpisode(detail.series, detail.episodesBySeason.getValue("1").first { it.id == "3011" }) }
        waitFor(hasTestTag("player_next"))
        // Episode 3011 has a following episode, so the next button is enabled, and a previous
        // button is present too.
        rule.onNodeWithTag("player_next").assertIsEnabled()
        rule.onNodeWithTag("player_previous").assertExists()
        // Six times +10 s takes the stand-in's 60 s clip to its end.
        until { player().duration > 0 }
        repeat(6) { rule.onNodeWithTag("player_forward").performClick() }
        // At the clip's end the player offers the next episode, and accepting it plays episode
        // 3012.
        waitFor(hasText("Assista Agora"))
        rule.onNodeWithText("Assista Agora").performClick()
        until { vm.currentPlayback.value?.episodeId == "3012" }
    }

    @Test
    fun tvBoxLocksLandscape() {
        rule.runOnUiThread { vm.setDeviceMode(DeviceMode.TV_BOX) }
        // TV_BOX locks the activity to landscape, and going back to MOBILE returns the orientation
        // to unspecified.
        until(5_000) { rule.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        rule.runOnUiThread { vm.setDeviceMode(DeviceMode.MOBILE) }
        until(5_000) { rule.activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }
    }
}
