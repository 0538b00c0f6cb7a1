/*
 * Passes every call straight to IptvDao, adding no caching, mapping or threading of its own. The
 * Flow getters stay live and emit again when Room sees their table change, while the suspend ones
 * run one statement per call.
 */
package com.example.data

import com.example.data.database.IptvDao
import kotlinx.coroutines.flow.Flow

/**
 * The view model's access to the database. For progress, contentType is the episode key: "" for
 * a movie, the episode id for a series episode.
 */
class IptvRepository(private val dao: IptvDao) {
    fun getAllProfilesFlow(): Flow<List<Profile>> = dao.getAllProfilesFlow()

    /**
     * A one-shot read in the same lastUsed-descending order as the Flow above, for callers that
     * need the list once.
     */
    suspend fun getAllProfiles(): List<Profile> = dao.getAllProfiles()

    suspend fun getProfileById(id: Int): Profile? = dao.getProfileById(id)

    /** Returns the row id, which for a profile sent with id 0 is its new id. */
    suspend fun insertProfile(profile: Profile): Long = dao.insertProfile(profile)

    suspend fun deleteProfile(profile: Profile) = dao.deleteProfile(profile)

    fun getFavoritesForProfile(profileId: Int): Flow<List<Favorite>> =
        dao.getFavoritesForProfile(profileId)

    /**
     * type must be the same string insertFavorite stored, since it is part of the key; a matching
     * streamId with another type reads false.
     */
    fun isFavoriteFlow(profileId: Int, streamId: Int, type: String): Flow<Boolean> =
        dao.isFavoriteFlow(profileId, streamId, type)

    suspend fun insertFavorite(favorite: Favorite) = dao.insertFavorite(favorite)

    suspend fun deleteFavorite(profileId: Int, streamId: Int, type: String) =
        dao.deleteFavorite(profileId, streamId, type)

    suspend fun getCachedContent(profileId: Int, dataType: String): CachedContent? =
        dao.getCachedContent(profileId, dataType)

    suspend fun insertCachedContent(cachedContent: CachedContent) =
        dao.insertCachedContent(cachedContent)

    suspend fun deleteCachedContentForProfile(profileId: Int) =
        dao.deleteCachedContentForProfile(profileId)

    suspend fun deleteAllCachedContent() = dao.deleteAllCachedContent()

    fun getPlaybackProgressList(profileId: Int): Flow<List<PlaybackProgress>> =
        dao.getPlaybackProgressList(profileId)

    /**
     * contentType is bound to the DAO's episodeId column, so the same key rules apply to reads,
     * writes and deletes.
     */
    suspend fun getPlaybackProgress(profileId: Int, streamId: Int, contentType: String): PlaybackProgress? =
        dao.getPlaybackProgress(profileId, streamId, contentType)

    suspend fun insertPlaybackProgress(progress: PlaybackProgress) =
        dao.insertPlaybackProgress(progress)

    /**
     * Removes one episode's row only; the stream's other episodes keep theirs.
     */
    suspend fun deletePlaybackProgress(profileId: Int, streamId: Int, contentType: String) =
        dao.deletePlaybackProgress(profileId, streamId, contentType)

    /** Drops the progress of every episode of the stream (or the movie) for the profile. */
    suspend fun deletePlaybackProgressForStream(profileId: Int, streamId: Int) =
        dao.deletePlaybackProgressForStream(profileId, streamId)
}
