/*
 * Declares every SQL statement the app runs against the four tables. The REPLACE inserts double as
 * updates, the queries that return Flow are re-run by Room when their table changes, and the reads
 * and deletes marked suspend run once per call.
 */
package com.example.data.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.example.data.CachedContent
import com.example.data.Favorite
import com.example.data.PlaybackProgress
import com.example.data.Profile
import kotlinx.coroutines.flow.Flow

/**
 * Implemented by the checked-in IptvDao_Impl; every member here must be one it overrides.
 */
@Dao
interface IptvDao {
    /**
     * REPLACE deletes any row with the same primary key before inserting, so saving a profile with
     * an existing id rewrites it; the return value is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertProfile(profile: Profile): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertFavorite(favorite: Favorite)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCachedContent(cachedContent: CachedContent)

    /**
     * Saving again for the same profile, stream and episode overwrites position, duration and
     * lastPlayed.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertPlaybackProgress(progress: PlaybackProgress)

    /**
     * Matches on the primary key id only; the favorites, cache and progress rows of that profile
     * stay.
     */
    @Delete
    suspend fun deleteProfile(profile: Profile)

    @Query("SELECT * FROM profiles ORDER BY lastUsed DESC")
    fun getAllProfilesFlow(): Flow<List<Profile>>

    @Query("SELECT * FROM profiles ORDER BY lastUsed DESC")
    suspend fun getAllProfiles(): List<Profile>

    @Query("SELECT * FROM profiles WHERE id = :id LIMIT 1")
    suspend fun getProfileById(id: Int): Profile?

    @Query("SELECT * FROM favorites WHERE profileId = :profileId ORDER BY name ASC")
    fun getFavoritesForProfile(profileId: Int): Flow<List<Favorite>>

    /**
     * EXISTS gives 0 or 1, read as false or true. The Flow re-emits on any change to favorites,
     * even one to other rows.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM favorites WHERE profileId = :profileId AND streamId = :streamId AND type = :type)")
    fun isFavoriteFlow(profileId: Int, streamId: Int, type: String): Flow<Boolean>

    @Query("SELECT * FROM cached_content WHERE profileId = :profileId AND dataType = :dataType LIMIT 1")
    suspend fun getCachedContent(profileId: Int, dataType: String): CachedContent?

    @Query("SELECT * FROM playback_progress WHERE profileId = :profileId ORDER BY lastPlayed DESC")
    fun getPlaybackProgressList(profileId: Int): Flow<List<PlaybackProgress>>

    /**
     * LIMIT 1 with the full key returns at most one row, or null when none exists.
     */
    @Query("SELECT * FROM playback_progress WHERE profileId = :profileId AND streamId = :streamId AND episodeId = :episodeId LIMIT 1")
    suspend fun getPlaybackProgress(profileId: Int, streamId: Int, episodeId: String): PlaybackProgress?

    @Query("DELETE FROM favorites WHERE profileId = :profileId AND streamId = :streamId AND type = :type")
    suspend fun deleteFavorite(profileId: Int, streamId: Int, type: String)

    /**
     * Clears every dataType of one profile; deleteAllCachedContent below does the same for all
     * profiles.
     */
    @Query("DELETE FROM cached_content WHERE profileId = :profileId")
    suspend fun deleteCachedContentForProfile(profileId: Int)

    @Query("DELETE FROM cached_content")
    suspend fun deleteAllCachedContent()

    @Query("DELETE FROM playback_progress WHERE profileId = :profileId AND streamId = :streamId AND episodeId = :episodeId")
    suspend fun deletePlaybackProgress(profileId: Int, streamId: Int, episodeId: String)

    /**
     * Without episodeId, this removes every episode row of the stream at once.
     */
    @Query("DELETE FROM playback_progress WHERE profileId = :profileId AND streamId = :streamId")
    suspend fun deletePlaybackProgressForStream(profileId: Int, streamId: Int)
}
