/*
 * Exercises IptvRepository against an in-memory Room AppDatabase, with main-thread queries allowed
 * so every call can run inside runBlocking. Each test covers one table: profiles, favourites with
 * their Flows, playback progress keyed by profile, stream and episode, and cached JSON per
 * profile. The last test checks that AppDatabase.getInstance hands back a single file database.
 */
package com.example.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.example.data.database.AppDatabase
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IptvRepositoryTest {
    /**
     * JUnit creates a new instance for each test, so every test starts on an empty database, which
     * close shuts afterwards.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AppDatabase::class.java)
        .allowMainThreadQueries().build()
    private val repo = IptvRepository(db.iptvDao())

    @After
    fun close() = db.close()

    @Test
    fun insertedProfileGetsNewIdAndIsFound() = runBlocking {
        // No id is passed, so the inserted row gets a generated id, returned as a Long, which must
        // be positive.
        val id = repo.insertProfile(Profile(name = "Casa", host = "http://h", username = "u", password = "p", lastUsed = 5)).toInt()
        assertTrue(id > 0)
        assertEquals(Profile(id, "Casa", "http://h", "u", "p", 5), repo.getProfileById(id))
        assertNull(repo.getProfileById(id + 1))
        // Room's delete matches on the primary key only, so this row with blank fields still
        // removes the stored profile.
        repo.deleteProfile(Profile(id, "", "", "", "", 0))
        assertEquals(emptyList<Profile>(), repo.getAllProfiles())
    }

    @Test
    fun favouriteFlowsFollowInsertAndDelete() = runBlocking {
        val fav = Favorite(1, 101, "Canal", null, "LIVE", "1")
        // Both Flows are created before any insert; each collection re-runs the query, so it
        // reflects later writes.
        val list = repo.getFavoritesForProfile(1)
        val isFav = repo.isFavoriteFlow(1, 101, "LIVE")
        assertFalse(isFav.first())
        withTimeout(5_000) {
            // The collector starts before the insert and suspends until the list is non-empty,
            // proving the Flow emits on a write; withTimeout fails the test after 5 s instead of
            // letting it hang.
            val seen = async { list.first { it.isNotEmpty() } }
            repo.insertFavorite(fav)
            assertEquals(listOf(fav), seen.await())
            assertTrue(isFav.first())
            // The same stream id with another type, or another profile, is another favourite.
            assertFalse(repo.isFavoriteFlow(1, 101, "MOVIE").first())
            assertFalse(repo.isFavoriteFlow(2, 101, "LIVE").first())
            val gone = async { isFav.first { !it } }
            repo.deleteFavorite(1, 101, "LIVE")
            assertFalse(gone.await())
        }
        assertEquals(emptyList<Favorite>(), list.first())
    }

    @Test
    fun progressIsKeyedByProfileStreamAndEpisode() = runBlocking {
        // Builds a profile-1 row with a 100 000 ms duration; the last argument reuses pos, and it
        // is the field the list is ordered by, most recent first.
        fun p(stream: Int, episode: String, pos: Long) = PlaybackProgress(1, stream, episode, "T", null, null, pos, 100_000, pos)
        repo.insertPlaybackProgress(p(301, "3011", 10_000))
        repo.insertPlaybackProgress(p(301, "3012", 20_000))
        repo.insertPlaybackProgress(p(201, "", 30_000))
        // A second write for the same profile, stream and episode replaces the first, so 40 000 is
        // read back, not 30 000.
        repo.insertPlaybackProgress(p(201, "", 40_000))
        assertEquals(40_000L, repo.getPlaybackProgress(1, 201, contentType = "")?.position)
        assertNull(repo.getPlaybackProgress(2, 201, contentType = ""))
        // Three rows remain, ordered by that last field descending: 40 000 for film 201, then 20
        // 000 and 10 000 for the two episodes.
        assertEquals(listOf("", "3012", "3011"), repo.getPlaybackProgressList(1).first().map { it.episodeId })

        // Here the contentType argument selects the episode id, so deleting 3011 leaves 3012.
        repo.deletePlaybackProgress(1, 301, contentType = "3011")
        assertNull(repo.getPlaybackProgress(1, 301, "3011"))
        assertNotNull(repo.getPlaybackProgress(1, 301, "3012"))
        // Drops every episode row of stream 301 at once, leaving only film 201.
        repo.deletePlaybackProgressForStream(1, 301)
        assertEquals(listOf(201), repo.getPlaybackProgressList(1).first().map { it.streamId })
    }

    @Test
    fun cachedContentIsPerProfileAndCanBeCleared() = runBlocking {
        repo.insertCachedContent(CachedContent(1, "live_streams", "[1]", 10))
        // The same profile and key replaces the row, so the second JSON wins.
        repo.insertCachedContent(CachedContent(1, "live_streams", "[2]", 20))
        repo.insertCachedContent(CachedContent(2, "live_streams", "[3]", 30))
        assertEquals(CachedContent(1, "live_streams", "[2]", 20), repo.getCachedContent(1, "live_streams"))
        assertNull(repo.getCachedContent(1, "vod_streams"))

        // Clearing profile 1 leaves profile 2's row in place until deleteAllCachedContent.
        repo.deleteCachedContentForProfile(1)
        assertNull(repo.getCachedContent(1, "live_streams"))
        assertEquals("[3]", repo.getCachedContent(2, "live_streams")?.jsonData)
        repo.deleteAllCachedContent()
        assertNull(repo.getCachedContent(2, "live_streams"))
    }

    @Test
    fun getInstanceOpensTheFileDatabaseOnce() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val database = AppDatabase.getInstance(context)
        // Compares identity: both calls must return the very same object.
        assertTrue(database === AppDatabase.getInstance(context))
        assertEquals(emptyList<Profile>(), database.iptvDao().getAllProfiles())
    }
}
