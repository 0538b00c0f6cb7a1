/*
 * Drives the logged-in dashboard of MainActivity through Compose semantics. Every test starts from
 * logIn, which takes the activity's IptvViewModel, logs in and waits for the live and VOD lists
 * and the home section. Tests then tap section tabs and tagged items and assert on the view
 * model's flows as well as on nodes. All waiting goes through waitFor, which idles the Robolectric
 * main looper on each poll, so results posted to the main thread arrive while a condition is being
 * checked.
 */
package com.example.dashboard

import android.app.AlarmManager
import android.app.NotificationManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsFocused
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.BrandingConfig
import com.example.data.PlaybackProgress
import com.example.data.ReminderManager
import com.example.receiver.ReminderReceiver
import com.example.stubs.PanelStandIn
import com.example.ui.DeviceMode
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.ui.screens.generate7DayEpg
import com.example.support.StandInRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DashboardHomeScreenTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Taken from the ViewModelStore of rule.activity in logIn, so it is the instance bound to the
     * running activity.
     */
    private lateinit var vm: IptvViewModel

    @Before
    fun logIn() {
        vm = ViewModelProvider(rule.activity)[IptvViewModel::class.java]
        vm.loginWithCredentials("", "teste", "1234")
        // Waits up to 20 s for both stream lists, because the sections and items tapped below are
        // built from already loaded channels and films.
        waitFor(20_000) { vm.liveStreams.value.isNotEmpty() && vm.vodStreams.value.isNotEmpty() }
        waitForTag("section_HOME")
    }

    // Work the app posts to the main thread (Room and Retrofit results) runs while waiting.
    private fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) =
        rule.waitUntil(timeoutMs) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * fetchSemanticsNodes returns an empty list when nothing matches, so polling it never throws
     * the way onNodeWithTag would while the node is still absent.
     */
    private fun waitForTag(tag: String) =
        waitFor { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }

    private fun waitForText(text: String) =
        waitFor { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // The section bar scrolls sideways, so tabs are pressed through their click action.
    private fun tap(tag: String) {
        // Waits first because the tab or item may only be composed once data or a section switch
        // lands; the semantics click then works even if the node is scrolled out of view.
        waitForTag(tag)
        rule.onNodeWithTag(tag).performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
    }

    /**
     * Matches on the title only, so it also passes if that title was already playing.
     */
    private fun waitForPlayback(title: String) =
        waitFor { vm.currentPlayback.value?.title == title }

    @Test
    fun sectionsSwitchAndShowTheirContent() {
        // Grid items are tagged with the section and the item's id, for example live_channel_101
        // for live stream 101.
        tap("section_LIVE")
        waitForTag("live_channel_101")
        tap("section_KIDS")
        waitForTag("kids_movie_202")
        // Switching to KIDS must remove the live grid from composition, not just cover it.
        rule.onNodeWithTag("live_channel_101").assertDoesNotExist()
        tap("section_SPORTS")
        waitForTag("sports_channel_103")
        tap("section_EPG")
        waitForText("Selecione o Canal")
        tap("section_HOME")
        waitForText("Destaques")
        // Both messages of the stand-in's config are unread.
        waitFor { BrandingConfig.mensagens.size == 2 }
        rule.onNodeWithTag("messages_unread_count", useUnmergedTree = true).assertTextEquals("2")
    }

    @Test
    fun channelFromLiveGridPlays() {
        tap("section_LIVE")
        tap("live_channel_101")
        waitForPlayback("Canal Notícias 1")
        // Stream 101 opened from the live grid must start as live playback.
        assertEquals(true, vm.currentPlayback.value?.isLive)
    }

    @Test
    fun programmeSheetOpensAndWatchesLive() {
        tap("section_LIVE")
        // The EPG button of channel 102 opens its programme sheet, whose watch button appears only
        // after channelEpg has loaded.
        tap("epg_button_102")
        waitFor { vm.channelEpg.value.isNotEmpty() }
        waitForTag("watch_live_button")
        // The first programme title in the view model must appear in the sheet; onFirst allows the
        // same title to show more than once.
        val first = vm.channelEpg.value.first().title!!
        rule.onAllNodesWithText(first).onFirst().assertExists()
        rule.onNodeWithTag("watch_live_button").performClick()
        waitForPlayback("Canal Notícias 2")
        // Watching live from the sheet also closes it, so epgChannel goes back to null.
        assertEquals(null, vm.epgChannel.value)
    }

    @Test
    fun continueWatchingResumesAndRemoves() {
        // The cast throws if loginState is not Success.
        val profile = (vm.loginState.value as LoginState.Success).profile
        runBlocking {
            // Seeds 60 s watched of a 600 s film 201 for the logged-in profile, with an empty
            // episode id, so the home row offers it under continue_201.
            vm.repository.insertPlaybackProgress(
                PlaybackProgress(profile.id, 201, "", "Filme de Ação", null, null, 60_000L, 600_000L, System.currentTimeMillis())
            )
        }
        tap("continue_201")
        waitFor { vm.resumeRequest.value != null }
        // Confirming the resume request must start playback at the saved 60 000 ms instead of
        // zero.
        vm.resumeRequest.value!!.onConfirmResume()
        waitFor { vm.currentPlayback.value?.title == "Filme de Ação" }
        assertEquals(60_000L, vm.currentPlayback.value?.startPosition)

        // Closes the player so the remove button can be tapped on the home row.
        vm.closePlayer()
        tap("continue_remove_201")
        // Removal is checked in the view model's list first, then on screen within 5 s.
        waitFor { vm.playbackProgressList.value.none { it.streamId == 201 } }
        waitFor(5_000) { rule.onAllNodesWithTag("continue_201").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun kidsFilmAndSportsChannelPlay() {
        tap("section_KIDS")
        tap("kids_movie_202")
        waitForPlayback("Aventura Animada")
        // Closing between the two plays makes the second wait depend only on the sports tap.
        vm.closePlayer()
        tap("section_SPORTS")
        tap("sports_channel_103")
        waitForPlayback("Sport TV")
    }

    @Test
    fun epgReminderFiresNotification() {
        val context = rule.activity.applicationContext
        tap("section_EPG")
        waitForText("Amanhã")
        // Selects tomorrow in the day selector, so the guide lists that day's programmes.
        rule.onNodeWithText("Amanhã").performClick()
        // The EPG screen's guide is generated per channel; tomorrow's first programme is in the
        // future whatever the hour.
        val channel = vm.liveStreams.value.first()
        // Tomorrow's date is formatted yyyy-MM-dd with the default locale, and the first generated
        // programme whose start string begins with it is the one the test reminds.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(tomorrow.time)
        val programme = generate7DayEpg(channel.name, channel.streamId).first { it.start!!.startsWith(day) }
        waitForText(programme.title!!)
        // The reminder button is found as a clickable node beside the programme title in the
        // unmerged tree, and the first such node is tapped.
        rule.onAllNodes(hasClickAction() and hasAnySibling(hasText(programme.title!!)), useUnmergedTree = true)
            .onFirst().performClick()
        // The reminder is stored under the programme id, so the active set must come to contain
        // it.
        waitFor(5_000) { programme.id in ReminderManager.getActiveReminders(context) }

        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // startTimestamp is in seconds and AlarmManager uses milliseconds, so a start of
        // 1700000000 must fire at 1700000000000.
        assertEquals(programme.startTimestamp!!.toLong() * 1000, alarm.triggerAtMs)
        @Suppress("DEPRECATION") val operation = alarm.operation
        // Hands the intent saved in the alarm's PendingIntent straight to ReminderReceiver, as the
        // alarm would when it fires, without advancing time.
        ReminderReceiver().onReceive(context, shadowOf(operation).savedIntent)
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        // The android.text extra holds the notification's content text, which must name both the
        // programme and the channel.
        val text = notifications[0].extras.getCharSequence("android.text").toString()
        assertTrue(text, text.contains(programme.title!!) && text.contains(channel.name))
    }

    @Test
    fun searchNarrowsChannels() {
        tap("section_LIVE")
        waitForTag("live_channel_101")
        // Typing sport filters the live grid by name: 101 leaves while 103 stays, and the query
        // reaches the view model.
        rule.onNodeWithTag("search_field").performTextInput("sport")
        waitFor(5_000) { rule.onAllNodesWithTag("live_channel_101").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithTag("live_channel_103").assertExists()
        assertEquals("sport", vm.searchQuery.value)
    }

    @Test
    fun tvModeCategoryColumnFocusesFirstChannel() {
        // In TV_BOX mode the live section has a category column; choosing category 2 drops channel
        // 101 from the grid and records the choice as the last TV category.
        vm.setDeviceMode(DeviceMode.TV_BOX)
        tap("section_LIVE")
        tap("live_category_2")
        waitFor(5_000) { rule.onAllNodesWithTag("live_channel_101").fetchSemanticsNodes().isEmpty() }
        assertEquals("2", vm.lastTvLiveCategoryId)
        // runCatching turns assertIsFocused into a poll, since it throws until focus has moved to
        // the category's first channel.
        waitFor(5_000) { runCatching { rule.onNodeWithTag("live_channel_103").assertIsFocused() }.isSuccess }
        tap("live_channel_103")
        waitForPlayback("Sport TV")
    }
}
