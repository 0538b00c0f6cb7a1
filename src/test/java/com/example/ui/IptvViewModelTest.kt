package com.example.ui

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.example.data.BrandingConfig
import com.example.data.PlaybackProgress
import com.example.stubs.PanelStandIn
import com.example.ui.screens.ResumePlaybackAction
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IptvViewModelTest {
    private val app: Application = ApplicationProvider.getApplicationContext()
    private val base = PanelStandIn.BASE_URL

    @Before
    fun setUp() {
        PanelStandIn.start()
        PanelStandIn.clearRecords()
        // Panel and config endpoint both on the stand-in (DNS list and ping URL).
        BrandingConfig.initialize(app)
        BrandingConfig.parseJson("""{"Dns_servers":"$base"}""")
    }

    /**
     * Each turn runs whatever is queued on the paused main looper, checks the condition, then
     * sleeps 20 ms so network threads can progress; after 10 s it fails with the label.
     */
    private fun waitFor(what: String, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** Idles for a while, for checks that something does not happen. */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    private fun loggedIn(user: String = "teste"): IptvViewModel {
        val vm = IptvViewModel(app)
        // Login success is set before the catalogue fills, so the helper also waits for the series
        // list before handing the view model back.
        vm.loginWithCredentials("Casa", user, "1234")
        waitFor("login") { vm.loginState.value is LoginState.Success }
        waitFor("catalogue") { vm.seriesStreams.value.isNotEmpty() }
        return vm
    }

    /**
     * The cast throws if the state is not Success, so call this only after login has been awaited.
     */
    private fun profileOf(vm: IptvViewModel) = (vm.loginState.value as LoginState.Success).profile
    /**
     * first throws NoSuchElementException when the id is missing from the loaded lists.
     */
    private fun IptvViewModel.movie(id: Int) = vodStreams.value.first { it.streamId == id }
    private fun IptvViewModel.channel(id: Int) = liveStreams.value.first { it.streamId == id }

    @Test
    fun loginWithCredentials_acceptsAndRefuses() {
        val vm = loggedIn()
        // The stored host may end in a slash, so it is trimmed before being compared with the base
        // URL.
        assertEquals(base, profileOf(vm).host.trimEnd('/'))
        assertEquals("teste", profileOf(vm).username)

        val refused = IptvViewModel(app)
        refused.loginWithCredentials("X", "teste", "errada")
        waitFor("error") { refused.loginState.value is LoginState.Error }
    }

    @Test
    fun savedProfiles_connectAutoLoginDelete() {
        val vm = IptvViewModel(app)
        vm.addProfile("Sala", base, "teste", "1234")
        vm.addProfile("Errado", base, "teste", "0000")
        // addProfile saves asynchronously, so the list is awaited before profiles are picked from
        // it.
        waitFor("profiles") { vm.profiles.value.size == 2 }

        // The saved-profile path refuses auth 0 too.
        vm.connectToProfile(vm.profiles.value.first { it.name == "Errado" })
        waitFor("refused") { vm.loginState.value is LoginState.Error }

        val sala = vm.profiles.value.first { it.name == "Sala" }
        vm.connectToProfile(sala)
        waitFor("connected") { vm.loginState.value is LoginState.Success }
        assertEquals(sala.id, profileOf(vm).id)

        // The next start logs in by itself.
        val next = IptvViewModel(app)
        waitFor("auto-login") { next.loginState.value is LoginState.Success }
        assertEquals(sala.id, profileOf(next).id)

        next.deleteProfile(sala)
        // Deletion is checked by id, since profile names need not be unique.
        waitFor("deleted") { next.profiles.value.none { it.id == sala.id } }
    }

    @Test
    fun demoMode_resumedAtNextStart() {
        val vm = IptvViewModel(app)
        vm.startDemoMode()
        // Demo mode is asserted without waiting, so it sets Success with profile id -1
        // synchronously.
        assertEquals(-1, profileOf(vm).id)
        val next = IptvViewModel(app)
        waitFor("demo auto-login") { next.loginState.value is LoginState.Success }
        assertEquals(-1, profileOf(next).id)
        // The resumed demo session fetches nothing from the panel, so the live list stays empty.
        assertTrue(next.liveStreams.value.isEmpty())
    }

    @Test
    fun catalogue_cachedThenRefreshedThenCacheClearedLogsOut() {
        val vm = loggedIn()
        assertEquals(listOf("1", "2", "3"), vm.liveCategories.value.map { it.categoryId })
        assertEquals(4, vm.liveStreams.value.size)
        assertEquals(4, vm.vodStreams.value.size)
        assertEquals(3, vm.vodCategories.value.size)
        assertEquals(2, vm.seriesCategories.value.size)

        // Next start: the lists come from cached_content, not the panel.
        PanelStandIn.clearRecords()
        val next = IptvViewModel(app)
        // Both conditions are needed: the series count shows data arrived, and the loading flag
        // shows the load finished.
        waitFor("cached catalogue") { next.seriesStreams.value.size == 2 && !next.isContentLoading.value }
        assertEquals(4, next.vodStreams.value.size)
        // No live-stream request at all proves the lists came from the cache.
        assertTrue(PanelStandIn.requests.none { "get_live_streams" in it })

        next.refreshContent()
        // A refresh must go back to the panel even though a cache exists.
        waitFor("refresh") { PanelStandIn.requests.any { "action=get_live_streams" in it } && !next.isContentLoading.value }

        next.clearCacheAndLogout()
        waitFor("logout") { next.loginState.value == LoginState.Idle }
        // The first view model's profile id is used because next is logged out here, so
        // profileOf(next) would throw; runBlocking is used because the repository call suspends.
        assertNull(runBlocking { next.repository.getCachedContent(profileOf(vm).id, "live_streams") })
    }

    @Test
    fun films_detailsFallbackAndResumePrompt() {
        val vm = loggedIn()
        vm.openMovieDetails(vm.movie(201))
        waitFor("details") { vm.selectedMovieDetail.value?.movie?.streamId == 201 && !vm.isContentLoading.value }
        assertNotNull(vm.selectedMovieDetail.value!!.info)
        vm.closeMovieDetails()
        vm.openMovieDetails(vm.movie(203))   // 404 -> fallback built from the stream
        waitFor("fallback") { vm.selectedMovieDetail.value?.movie?.streamId == 203 }
        assertEquals("Filme Sem Info", vm.selectedMovieDetail.value!!.info!!.safeName)

        vm.playMovie(vm.movie(201))
        waitFor("playing") { vm.currentPlayback.value != null }
        assertEquals("$base/movie/teste/1234/201.mp4", vm.currentPlayback.value!!.videoUrl)
        assertEquals(ContentType.MOVIE, vm.currentPlayback.value!!.contentType)

        // Past 5 s: the next play asks where to start.
        vm.savePlaybackProgress(60_000L, 600_000L)
        waitFor("progress") { vm.playbackProgressList.value.any { it.streamId == 201 } }
        vm.closePlayer()
        vm.playMovie(vm.movie(201))
        waitFor("resume prompt") { vm.resumeRequest.value != null }
        assertEquals(60_000L, vm.resumeRequest.value!!.position)
        // Confirming clears the prompt synchronously and starts playback at the saved position.
        vm.resumeRequest.value!!.onConfirmResume()
        assertNull(vm.resumeRequest.value)
        assertEquals(60_000L, vm.currentPlayback.value!!.startPosition)

        // Finished: the saved progress is removed.
        vm.savePlaybackProgress(595_000L, 600_000L)
        waitFor("progress removed") { vm.playbackProgressList.value.none { it.streamId == 201 } }
    }

    @Test
    fun resumePrompt_notOfferedAtOrBelowFiveSeconds() {
        val vm = loggedIn()
        vm.playKidsMovie(vm.movie(202))
        waitFor("playing") { vm.currentPlayback.value != null }
        // 4 000 ms is at or below the limit, so no prompt appears, playback restarts from 0 and no
        // progress is kept at all.
        vm.savePlaybackProgress(4_000L, 600_000L)
        vm.closePlayer()
        vm.playKidsMovie(vm.movie(202))
        waitFor("playing again") { vm.currentPlayback.value != null }
        assertNull(vm.resumeRequest.value)
        assertEquals(0L, vm.currentPlayback.value!!.startPosition)
        assertTrue(vm.playbackProgressList.value.isEmpty())
    }

    @Test
    fun series_detailsAndNextPreviousAcrossSeasons() {
        val vm = loggedIn()
        val series = vm.seriesStreams.value.first { it.seriesId == 301 }
        vm.openSeriesDetails(series)
        // Waiting for two seasons ensures the episodes have been grouped before one is picked from
        // season "1".
        waitFor("series details") { vm.selectedSeriesDetail.value?.episodesBySeason?.size == 2 }
        val detail = vm.selectedSeriesDetail.value!!
        val first = detail.episodesBySeason.getValue("1").first { it.id == "3011" }

        vm.playSeriesEpisode(series, first)
        waitFor("episode") { vm.currentPlayback.value?.episodeId == "3011" }
        assertEquals("$base/series/teste/1234/3011.mkv", vm.currentPlayback.value!!.videoUrl)
        // On the first episode, playPrevious must change nothing; settle gives any wrong switch
        // time to show before the check.
        vm.playPrevious()   // first episode: nothing before it
        settle()
        assertEquals("3011", vm.currentPlayback.value!!.episodeId)

        vm.playNext()
        waitFor("3012") { vm.currentPlayback.value?.episodeId == "3012" }
        assertTrue(vm.hasNextEpisode())
        // Past the last episode of season 1, playNext continues with the first episode of season
        // 2, and 3021 has no successor.
        vm.playNext()       // end of season 1 -> season 2
        waitFor("3021") { vm.currentPlayback.value?.episodeId == "3021" }
        assertFalse(vm.hasNextEpisode())
        // Going back from the start of season 2 lands on the last episode of season 1.
        vm.playPrevious()   // start of season 2 -> end of season 1
        waitFor("back to 3012") { vm.currentPlayback.value?.episodeId == "3012" }
    }

    @Test
    fun kidsAndSports_fromCategoryNames() {
        val vm = loggedIn()
        // The kids and sports lists are built from category names after the catalogue loads, so
        // they are awaited separately.
        waitFor("derived lists") { vm.kidsMovies.value.isNotEmpty() && vm.sportsChannels.value.isNotEmpty() }
        assertEquals(listOf(202), vm.kidsMovies.value.map { it.streamId })
        assertEquals(listOf(103), vm.sportsChannels.value.map { it.streamId })
        vm.playSportsChannel(vm.sportsChannels.value.first())
        // A sports channel starts playing synchronously, with no wait needed, and is tagged SPORTS
        // rather than a plain live type.
        assertEquals("$base/live/teste/1234/103.ts", vm.currentPlayback.value!!.videoUrl)
        assertEquals(ContentType.SPORTS, vm.currentPlayback.value!!.contentType)
        vm.playKidsMovie(vm.kidsMovies.value.first())
        waitFor("kids") { vm.currentPlayback.value?.contentType == ContentType.KIDS }
    }

    @Test
    fun favorites_toggleOnAndOff() {
        val vm = loggedIn()
        val ch = vm.channel(101)
        // Calling toggleFavorite twice with the same id and type adds the favourite, then removes
        // it.
        vm.toggleFavorite(ch.streamId, ch.name, ch.streamIcon, "live", ch.categoryId)
        waitFor("favorite added") { vm.favorites.value.any { it.streamId == 101 && it.type == "live" } }
        // isFavorite returns a Flow; first() reads its current value.
        assertTrue(runBlocking { vm.isFavorite(101, "live").first() })
        vm.toggleFavorite(ch.streamId, ch.name, ch.streamIcon, "live", ch.categoryId)
        waitFor("favorite removed") { vm.favorites.value.isEmpty() }
    }

    @Test
    fun continueWatching_resumeAndRemove() {
        val vm = loggedIn()
        vm.playMovie(vm.movie(201))
        waitFor("playing") { vm.currentPlayback.value != null }
        vm.savePlaybackProgress(30_000L, 600_000L)
        waitFor("progress") { vm.playbackProgressList.value.isNotEmpty() }
        vm.closePlayer()
        val progress = vm.playbackProgressList.value.single()
        // ResumePlaybackAction is invoked as a function and leads to the resume prompt rather than
        // straight into playback.
        ResumePlaybackAction(progress, vm)()
        waitFor("resume prompt") { vm.resumeRequest.value != null }
        // Clearing the request dismisses the prompt without playing, so the saved entry can then
        // be deleted.
        vm.clearResumeRequest()
        vm.deletePlaybackProgress(progress.streamId, progress.episodeId)
        waitFor("removed") { vm.playbackProgressList.value.isEmpty() }
    }

    @Test
    fun vlcPlayerType_handsTheUrlToAnExternalPlayer() {
        val vm = loggedIn()
        vm.setPlayerType(PlayerType.VLC)
        vm.playLiveChannel(vm.channel(101))
        // Robolectric records started activities instead of launching them; nextStartedActivity
        // returns the VIEW intent handed to the outside player.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("$base/live/teste/1234/101.ts", intent.dataString)
        assertEquals("video/*", intent.type)
        // When the URL goes to an outside player, no in-app playback state is set.
        assertNull(vm.currentPlayback.value)
        // A fresh view model reads the player type back, which shows the choice is persisted.
        assertEquals(PlayerType.VLC, IptvViewModel(app).playerType.value)
    }

    @Test
    fun parentalLock_wrongAndRightPin() {
        val vm = loggedIn()
        // Resumed from saved progress under a title with no adult word: the catalogue's category locks it.
        ResumePlaybackAction(PlaybackProgress(profileOf(vm).id, 204, "", "Proibido", null, null, 60_000L, 600_000L, 0L), vm)()
        assertNotNull(vm.pendingParentalAction.value)
        vm.cancelParentalUnlock()
        vm.openMovieDetails(vm.movie(204))
        assertNotNull(vm.pendingParentalAction.value)
        // A wrong PIN returns false and keeps the action pending; 0000 clears it and runs the
        // queued opening of the details.
        assertFalse(vm.confirmParentalUnlock("1111"))
        assertNotNull(vm.pendingParentalAction.value)
        assertTrue(vm.confirmParentalUnlock("0000"))
        assertNull(vm.pendingParentalAction.value)
        waitFor("adult details") { vm.selectedMovieDetail.value?.movie?.streamId == 204 }
        assertTrue(vm.isLockedCategory("3"))
        assertFalse(vm.isLockedCategory("1"))

        // Live channels are locked by category as well; cancelling drops the action, and nothing
        // plays.
        vm.playLiveChannel(vm.channel(104))
        assertNotNull(vm.pendingParentalAction.value)
        vm.cancelParentalUnlock()
        assertNull(vm.pendingParentalAction.value)
        assertNull(vm.currentPlayback.value)
    }

    @Test
    fun expiryAlert_onlyNearExpiry() {
        // The "expira" account is close enough to its expiry date to trigger an alert with 3 days
        // left.
        val near = loggedIn("expira")
        assertEquals(3, near.expirationAlert.value!!.daysRemaining)
        near.dismissExpirationAlert()
        assertNull(near.expirationAlert.value)
        near.logout()
        // The "teste" account is far from expiry, so no alert is raised.
        assertNull(loggedIn("teste").expirationAlert.value)
    }

    @Test
    fun presence_pingsReachTheConfigEndpointEncoded() {
        val vm = loggedIn()
        // Pings are recorded as decoded query maps, so fields are compared as plain text.
        waitFor("online ping") { PanelStandIn.pings.any { it["content"] == "online" && it["username"] == "teste" } }
        vm.playLiveChannel(vm.channel(101))
        waitFor("watching ping") { PanelStandIn.pings.any { it["content"] == "Canal Notícias 1" } }
        // The raw request log shows the form encoding: a space becomes '+' and the accented letter
        // becomes its UTF-8 percent escapes.
        assertTrue(PanelStandIn.requests.any { "content=Canal+Not%C3%ADcias+1" in it })
        vm.logout()
        // Logout sends an Offline ping that carries the password as well.
        waitFor("offline ping") { PanelStandIn.pings.any { it["content"] == "Offline" && it["password"] == "1234" } }
    }

    @Test
    fun logout_clearsStateAndAutoLogin() {
        val vm = loggedIn()
        vm.playLiveChannel(vm.channel(101))
        vm.logout()
        // Logout resets state synchronously, with no wait, and clears playback and the catalogue.
        assertEquals(LoginState.Idle, vm.loginState.value)
        assertNull(vm.currentPlayback.value)
        assertTrue(vm.liveStreams.value.isEmpty())
        val next = IptvViewModel(app)
        // settle gives a fresh view model time to auto-login; staying Idle shows that logout also
        // cleared the saved profile.
        settle()
        assertEquals(LoginState.Idle, next.loginState.value)
    }
}
