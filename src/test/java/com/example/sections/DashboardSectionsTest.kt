package com.example.sections

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.example.MainActivity
import com.example.data.BrandingConfig
import com.example.stubs.PanelStandIn
import com.example.ui.IptvViewModel
import com.example.ui.LoginState
import com.example.support.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class DashboardSectionsTest {
    @get:Rule(order = 0)
    val standIn = StandInRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Resolved through the activity's ViewModelProvider on every read, so the test sees the same
     * instance the screens use instead of creating a separate one.
     */
    private val vm: IptvViewModel get() = ViewModelProvider(rule.activity)[IptvViewModel::class.java]

    private fun openSection(section: String) {
        rule.runOnUiThread { vm.loginWithCredentials("", "teste", "1234") }
        rule.waitUntil(20_000) {
            // A successful login alone does not mean the lists have arrived, and the MOVIE, SERIES
            // and FAVORITE sections read both lists, so all three conditions are awaited.
            vm.loginState.value is LoginState.Success && vm.vodStreams.value.isNotEmpty() && vm.seriesStreams.value.isNotEmpty()
        }
        // Section tags are built from the section name, for example "section_MOVIE".
        click("section_$section")
    }

    private fun node(tag: String): SemanticsNodeInteraction {
        // Nodes appear asynchronously after state changes, so the helper waits up to 10 s for at
        // least one node carrying the tag.
        rule.waitUntil(10_000) { rule.onAllNodesWithTag(tag).fetchSemanticsNodes().isNotEmpty() }
        // performScrollTo throws when the node has no scrollable parent; runCatching ignores that,
        // so the same helper also works for fixed nodes such as buttons.
        return rule.onNodeWithTag(tag).also { runCatching { it.performScrollTo() } }
    }

    private fun click(tag: String) {
        node(tag).performClick()
    }

    /**
     * Substring matching lets a short phrase match a longer synopsis or label.
     */
    private fun shown(text: String) = rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun filmSheetShowsPanelDetailsAndPlays() {
        openSection("MOVIE")
        click("movie_card_201")
        rule.waitUntil(10_000) { shown("Um agente aposentado volta") }
        click("play_movie_detail_button")
        rule.waitUntil(10_000) { vm.currentPlayback.value?.streamId == 201 }
        // Stream URLs follow the panel form host/movie/user/password/id.extension.
        assertTrue(vm.currentPlayback.value!!.videoUrl.endsWith("/movie/teste/1234/201.mp4"))
        // The sheet steps aside while the player is up.
        rule.waitUntil(5_000) { rule.onAllNodesWithTag("play_movie_detail_button").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun filmWithoutPanelInfoShowsFallbackAndCategoryChipFilters() {
        openSection("MOVIE")
        click("movie_category_10")
        // Choosing category 10 must remove film 202 from the grid, which shows the chip filters
        // the cards.
        rule.waitUntil(5_000) { rule.onAllNodesWithTag("movie_card_202").fetchSemanticsNodes().isEmpty() }
        click("movie_card_203")
        rule.waitUntil(10_000) { vm.selectedMovieDetail.value?.movie?.streamId == 203 }
        rule.waitUntil(5_000) { shown("Filme do catálogo Xtream") }
        click("close_movie_details_button")
        rule.waitUntil(5_000) { vm.selectedMovieDetail.value == null }
    }

    @Test
    fun seriesSheetSwitchesSeasonAndPlaysEpisode() {
        openSection("SERIES")
        click("series_card_301")
        node("episode_item_row_3011")
        // The season tab has no tag here, so it is found by its visible text.
        rule.onNodeWithText("Temporada 2").performClick()
        node("episode_item_row_3021")
        // Once season 2 is chosen, none of the season 1 rows may remain composed.
        assertEquals(0, rule.onAllNodesWithTag("episode_item_row_3011").fetchSemanticsNodes().size)
        click("episode_item_row_3021")
        rule.waitUntil(10_000) { vm.currentPlayback.value?.episodeId == "3021" }
        assertTrue(vm.currentPlayback.value!!.videoUrl.endsWith("/series/teste/1234/3021.mkv"))
    }

    @Test
    fun favouriteToggledInGridOpensFromFavorites() {
        openSection("MOVIE")
        click("movie_fav_202")
        // Favourites toggled from the film grid are stored with type "movie".
        rule.waitUntil(10_000) { vm.favorites.value.any { it.streamId == 202 && it.type == "movie" } }
        click("section_FAVORITE")
        click("favorite_202")
        rule.waitUntil(10_000) { vm.selectedMovieDetail.value?.movie?.streamId == 202 }
    }

    @Test
    fun openedMessageShowsDetailsAndIsMarkedRead() {
        // The messages come from the remote config, which loads asynchronously, so m1 must be
        // present before the section is opened.
        rule.waitUntil(10_000) { BrandingConfig.mensagens.any { it.id == "m1" } }
        openSection("MESSAGES")
        click("message_m1")
        rule.waitUntil(5_000) { "m1" in vm.readMessageIds.value }
        rule.onNodeWithText("Fechar").assertExists().performClick()
        // Only the opened message is marked read; m2 must stay unread.
        assertFalse("m2" in vm.readMessageIds.value)
    }

    @Test
    fun lockedFilmAsksForPinBeforeItsSheetOpens() {
        openSection("MOVIE")
        click("movie_category_12")
        click("movie_card_204")
        // Tapping a film in the locked category only queues a parental action; the detail sheet
        // must still be closed.
        rule.waitUntil(5_000) { vm.pendingParentalAction.value != null }
        assertNull(vm.selectedMovieDetail.value)
        // confirmParentalUnlock runs on the UI thread and returns true for the PIN the app
        // accepts, which then lets the queued opening of the sheet go ahead.
        rule.runOnUiThread { assertTrue(vm.confirmParentalUnlock("0000")) }
        rule.waitUntil(10_000) { vm.selectedMovieDetail.value?.movie?.streamId == 204 }
    }
}
