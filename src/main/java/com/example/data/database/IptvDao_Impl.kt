/*
 * Maps the IptvDao calls onto SQLite statements for four tables: profiles, favorites,
 * cached_content and playback_progress. Inserts and the profile delete go through adapters built
 * once in init, while the other deletes prepare and bind their own statements; every write runs
 * through performSuspending as a read-write transaction. One-shot reads run read-only through
 * performSuspending, and the Flow-returning reads use createFlow with a table name, so the query
 * reruns whenever that table changes. Every read prepares a statement, binds arguments by 1-based
 * index, finds columns by name, turns rows into entity objects and closes the statement in a
 * finally block.
 */
package com.example.data.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.example.data.CachedContent
import com.example.data.Favorite
import com.example.data.PlaybackProgress
import com.example.data.Profile
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements IptvDao against the RoomDatabase passed in; the database and the five adapters are
 * fixed in init and shared by every call on this instance.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class IptvDao_Impl(
  __db: RoomDatabase,
) : IptvDao {
  /**
   * Every method reaches SQLite only through this database, either via performSuspending or via
   * createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Used only by insertProfile, which also reads back the row id that this adapter's insert
   * produces.
   */
  private val __insertAdapterOfProfile: EntityInsertAdapter<Profile>

  /**
   * With OR REPLACE, an insert that conflicts with a unique key of favorites overwrites the
   * existing row instead of failing.
   */
  private val __insertAdapterOfFavorite: EntityInsertAdapter<Favorite>

  private val __insertAdapterOfCachedContent: EntityInsertAdapter<CachedContent>

  private val __insertAdapterOfPlaybackProgress: EntityInsertAdapter<PlaybackProgress>

  /**
   * Deletes by id alone; the other fields of the Profile passed to deleteProfile play no part in
   * which row goes.
   */
  private val __deleteAdapterOfProfile: EntityDeleteOrUpdateAdapter<Profile>
  /**
   * Each adapter pairs its SQL with a bind function whose parameter indexes must follow the column
   * order in that SQL, so adding or moving a column means changing both together.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfProfile = object : EntityInsertAdapter<Profile>() {
      // nullif turns an id of 0 into NULL, so a Profile built with id 0 is inserted without an
      // explicit key and the database supplies one; an id of 5 is sent as 5 and, through OR
      // REPLACE, overwrites a conflicting row.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `profiles` (`id`,`name`,`host`,`username`,`password`,`lastUsed`) VALUES (nullif(?, 0),?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Profile) {
        // The Int id is widened to Long for binding; an id of 0 here is the value that nullif in
        // the SQL turns into NULL.
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.host)
        statement.bindText(4, entity.username)
        statement.bindText(5, entity.password)
        // lastUsed is the column both profile list queries sort on, largest value first.
        statement.bindLong(6, entity.lastUsed)
      }
    }
    this.__insertAdapterOfFavorite = object : EntityInsertAdapter<Favorite>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `favorites` (`profileId`,`streamId`,`name`,`streamIcon`,`type`,`categoryId`) VALUES (?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Favorite) {
        statement.bindLong(1, entity.profileId.toLong())
        statement.bindLong(2, entity.streamId.toLong())
        statement.bindText(3, entity.name)
        // streamIcon is nullable, so a missing icon is bound as SQL NULL; getFavoritesForProfile
        // checks isNull before getText to read it back the same way.
        val _tmpStreamIcon: String? = entity.streamIcon
        if (_tmpStreamIcon == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpStreamIcon)
        }
        statement.bindText(5, entity.type)
        statement.bindText(6, entity.categoryId)
      }
    }
    // The cached payload is stored as one text value, with its timestamp bound as a Long beside
    // it; nothing here parses the text.
    this.__insertAdapterOfCachedContent = object : EntityInsertAdapter<CachedContent>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `cached_content` (`profileId`,`dataType`,`jsonData`,`timestamp`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CachedContent) {
        statement.bindLong(1, entity.profileId.toLong())
        statement.bindText(2, entity.dataType)
        statement.bindText(3, entity.jsonData)
        statement.bindLong(4, entity.timestamp)
      }
    }
    this.__insertAdapterOfPlaybackProgress = object : EntityInsertAdapter<PlaybackProgress>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `playback_progress` (`profileId`,`streamId`,`episodeId`,`title`,`subtitle`,`streamIcon`,`position`,`duration`,`lastPlayed`) VALUES (?,?,?,?,?,?,?,?,?)"

      // Nine parameters in the same order as the column list; only subtitle and streamIcon may be
      // NULL, and every other value is bound directly.
      protected override fun bind(statement: SQLiteStatement, entity: PlaybackProgress) {
        statement.bindLong(1, entity.profileId.toLong())
        statement.bindLong(2, entity.streamId.toLong())
        statement.bindText(3, entity.episodeId)
        statement.bindText(4, entity.title)
        // A null subtitle becomes SQL NULL rather than text, and both playback reads restore it as
        // null through isNull.
        val _tmpSubtitle: String? = entity.subtitle
        if (_tmpSubtitle == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSubtitle)
        }
        val _tmpStreamIcon: String? = entity.streamIcon
        if (_tmpStreamIcon == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpStreamIcon)
        }
        // position, duration and lastPlayed are bound as they are, with no unit conversion in
        // either direction.
        statement.bindLong(7, entity.position)
        statement.bindLong(8, entity.duration)
        statement.bindLong(9, entity.lastPlayed)
      }
    }
    this.__deleteAdapterOfProfile = object : EntityDeleteOrUpdateAdapter<Profile>() {
      // Matches on id only, so the statement removes at most the rows carrying that one id value.
      protected override fun createQuery(): String = "DELETE FROM `profiles` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Profile) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
  }

  /**
   * Returns the row id from insertAndReturnId; for a profile passed with id 0, that is the key the
   * database chose, which callers need in order to refer to the new profile.
   */
  public override suspend fun insertProfile(profile: Profile): Long = performSuspending(__db, false,
      true) { _connection ->
    val _result: Long = __insertAdapterOfProfile.insertAndReturnId(_connection, profile)
    _result
  }

  /**
   * Favorite, cached content and progress inserts return nothing, so callers cannot tell an insert
   * from a replacement.
   */
  public override suspend fun insertFavorite(favorite: Favorite): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfFavorite.insert(_connection, favorite)
  }

  public override suspend fun insertCachedContent(cachedContent: CachedContent): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCachedContent.insert(_connection, cachedContent)
  }

  public override suspend fun insertPlaybackProgress(progress: PlaybackProgress): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfPlaybackProgress.insert(_connection, progress)
  }

  /**
   * A profile whose id matches no row deletes nothing and raises no error; the count that handle
   * produces is not returned.
   */
  public override suspend fun deleteProfile(profile: Profile): Unit = performSuspending(__db, false,
      true) { _connection ->
    __deleteAdapterOfProfile.handle(_connection, profile)
  }

  /**
   * Emits the full profile list, newest lastUsed first, and emits again after each change to
   * profiles, including one made through insertProfile or deleteProfile.
   */
  public override fun getAllProfilesFlow(): Flow<List<Profile>> {
    val _sql: String = "SELECT * FROM profiles ORDER BY lastUsed DESC"
    // false means the block runs without an enclosing transaction; the array lists the tables
    // whose changes make createFlow rerun the block.
    return createFlow(__db, false, arrayOf("profiles")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * leaves column positions to the table layout, so indexes are looked up by name,
        // and a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
        val _result: MutableList<Profile> = mutableListOf()
        // step returns false once rows run out, so an empty table yields an empty list rather than
        // null.
        while (_stmt.step()) {
          val _item: Profile
          val _tmpId: Int
          // Ids are read as Long and narrowed with toInt, which keeps only the low 32 bits of a
          // value outside the Int range.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          _item = Profile(_tmpId,_tmpName,_tmpHost,_tmpUsername,_tmpPassword,_tmpLastUsed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as getAllProfilesFlow, but read once and returned; any change to
   * one mapping must be repeated in the other.
   */
  public override suspend fun getAllProfiles(): List<Profile> {
    val _sql: String = "SELECT * FROM profiles ORDER BY lastUsed DESC"
    // The flags mark this as a read-only call with no transaction, unlike the writes, which pass
    // false and true.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
        val _result: MutableList<Profile> = mutableListOf()
        while (_stmt.step()) {
          val _item: Profile
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          _item = Profile(_tmpId,_tmpName,_tmpHost,_tmpUsername,_tmpPassword,_tmpLastUsed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the matching profile, or null when no row has this id; LIMIT 1 stops after the first
   * match.
   */
  public override suspend fun getProfileById(id: Int): Profile? {
    val _sql: String = "SELECT * FROM profiles WHERE id = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id.toLong())
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfHost: Int = getColumnIndexOrThrow(_stmt, "host")
        val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
        val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
        val _columnIndexOfLastUsed: Int = getColumnIndexOrThrow(_stmt, "lastUsed")
        val _result: Profile?
        if (_stmt.step()) {
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpHost: String
          _tmpHost = _stmt.getText(_columnIndexOfHost)
          val _tmpUsername: String
          _tmpUsername = _stmt.getText(_columnIndexOfUsername)
          val _tmpPassword: String
          _tmpPassword = _stmt.getText(_columnIndexOfPassword)
          val _tmpLastUsed: Long
          _tmpLastUsed = _stmt.getLong(_columnIndexOfLastUsed)
          _result = Profile(_tmpId,_tmpName,_tmpHost,_tmpUsername,_tmpPassword,_tmpLastUsed)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Rows are filtered by profileId and sorted by name ascending; the flow reruns on any change to
   * favorites, even rows of other profiles, and then emits this profile's list again.
   */
  public override fun getFavoritesForProfile(profileId: Int): Flow<List<Favorite>> {
    val _sql: String = "SELECT * FROM favorites WHERE profileId = ? ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("favorites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfStreamId: Int = getColumnIndexOrThrow(_stmt, "streamId")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfStreamIcon: Int = getColumnIndexOrThrow(_stmt, "streamIcon")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCategoryId: Int = getColumnIndexOrThrow(_stmt, "categoryId")
        val _result: MutableList<Favorite> = mutableListOf()
        while (_stmt.step()) {
          val _item: Favorite
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpStreamId: Int
          _tmpStreamId = _stmt.getLong(_columnIndexOfStreamId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpStreamIcon: String?
          if (_stmt.isNull(_columnIndexOfStreamIcon)) {
            _tmpStreamIcon = null
          } else {
            _tmpStreamIcon = _stmt.getText(_columnIndexOfStreamIcon)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCategoryId: String
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
          _item =
              Favorite(_tmpProfileId,_tmpStreamId,_tmpName,_tmpStreamIcon,_tmpType,_tmpCategoryId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * EXISTS always yields one row holding 0 or 1, so a stored favorite gives 1 and emits true; the
   * same streamId saved under a different type does not count as a match.
   */
  public override fun isFavoriteFlow(
    profileId: Int,
    streamId: Int,
    type: String,
  ): Flow<Boolean> {
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM favorites WHERE profileId = ? AND streamId = ? AND type = ?)"
    return createFlow(__db, false, arrayOf("favorites")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, streamId.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, type)
        val _result: Boolean
        // The false branch only applies if the query returns no row at all, which EXISTS itself
        // never does.
        if (_stmt.step()) {
          val _tmp: Int
          // The single unnamed result column is read by position 0 instead of by name.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp != 0
        } else {
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one cached entry by profile and data type, returning null when none is stored; which
   * row comes back when several match is left to SQLite, as the query has no ORDER BY.
   */
  public override suspend fun getCachedContent(profileId: Int, dataType: String): CachedContent? {
    val _sql: String =
        "SELECT * FROM cached_content WHERE profileId = ? AND dataType = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindText(_argIndex, dataType)
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfDataType: Int = getColumnIndexOrThrow(_stmt, "dataType")
        val _columnIndexOfJsonData: Int = getColumnIndexOrThrow(_stmt, "jsonData")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _result: CachedContent?
        if (_stmt.step()) {
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpDataType: String
          _tmpDataType = _stmt.getText(_columnIndexOfDataType)
          val _tmpJsonData: String
          _tmpJsonData = _stmt.getText(_columnIndexOfJsonData)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          _result =
              CachedContent(_tmpProfileId,_tmpDataType,_tmpJsonData,_tmpTimestamp)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Lists one profile's playback entries, most recently played first, and emits again after each
   * change to playback_progress.
   */
  public override fun getPlaybackProgressList(profileId: Int): Flow<List<PlaybackProgress>> {
    val _sql: String = "SELECT * FROM playback_progress WHERE profileId = ? ORDER BY lastPlayed DESC"
    return createFlow(__db, false, arrayOf("playback_progress")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfStreamId: Int = getColumnIndexOrThrow(_stmt, "streamId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfStreamIcon: Int = getColumnIndexOrThrow(_stmt, "streamIcon")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "lastPlayed")
        val _result: MutableList<PlaybackProgress> = mutableListOf()
        while (_stmt.step()) {
          val _item: PlaybackProgress
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpStreamId: Int
          _tmpStreamId = _stmt.getLong(_columnIndexOfStreamId).toInt()
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpStreamIcon: String?
          if (_stmt.isNull(_columnIndexOfStreamIcon)) {
            _tmpStreamIcon = null
          } else {
            _tmpStreamIcon = _stmt.getText(_columnIndexOfStreamIcon)
          }
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpLastPlayed: Long
          _tmpLastPlayed = _stmt.getLong(_columnIndexOfLastPlayed)
          _item =
              PlaybackProgress(_tmpProfileId,_tmpStreamId,_tmpEpisodeId,_tmpTitle,_tmpSubtitle,_tmpStreamIcon,_tmpPosition,_tmpDuration,_tmpLastPlayed)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches the single entry for one episode of one stream, or null; all three arguments must
   * match, so an episodeId that differs by one character finds nothing.
   */
  public override suspend fun getPlaybackProgress(
    profileId: Int,
    streamId: Int,
    episodeId: String,
  ): PlaybackProgress? {
    val _sql: String =
        "SELECT * FROM playback_progress WHERE profileId = ? AND streamId = ? AND episodeId = ? LIMIT 1"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, profileId.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, streamId.toLong())
        _argIndex = 3
        _stmt.bindText(_argIndex, episodeId)
        val _columnIndexOfProfileId: Int = getColumnIndexOrThrow(_stmt, "profileId")
        val _columnIndexOfStreamId: Int = getColumnIndexOrThrow(_stmt, "streamId")
        val _columnIndexOfEpisodeId: Int = getColumnIndexOrThrow(_stmt, "episodeId")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfSubtitle: Int = getColumnIndexOrThrow(_stmt, "subtitle")
        val _columnIndexOfStreamIcon: Int = getColumnIndexOrThrow(_stmt, "streamIcon")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _columnIndexOfLastPlayed: Int = getColumnIndexOrThrow(_stmt, "lastPlayed")
        val _result: PlaybackProgress?
        if (_stmt.step()) {
          val _tmpProfileId: Int
          _tmpProfileId = _stmt.getLong(_columnIndexOfProfileId).toInt()
          val _tmpStreamId: Int
          _tmpStreamId = _stmt.getLong(_columnIndexOfStreamId).toInt()
          val _tmpEpisodeId: String
          _tmpEpisodeId = _stmt.getText(_columnIndexOfEpisodeId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpSubtitle: String?
          if (_stmt.isNull(_columnIndexOfSubtitle)) {
            _tmpSubtitle = null
          } else {
            _tmpSubtitle = _stmt.getText(_columnIndexOfSubtitle)
          }
          val _tmpStreamIcon: String?
          if (_stmt.isNull(_columnIndexOfStreamIcon)) {
            _tmpStreamIcon = null
          } else {
            _tmpStreamIcon = _stmt.getText(_columnIndexOfStreamIcon)
          }
          val _tmpPosition: Long
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_columnIndexOfDuration)
          val _tmpLastPlayed: Long
          _tmpLastPlayed = _stmt.getLong(_columnIndexOfLastPlayed)
          _result =
              PlaybackProgress(_tmpProfileId,_tmpStreamId,_tmpEpisodeId,_tmpTitle,_tmpSubtitle,_tmpStreamIcon,_tmpPosition,_tmpDuration,_tmpLastPlayed)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes only the favorite matching profile, stream and type together; the number of rows
   * removed is not returned.
   */
  public override suspend fun deleteFavorite(
    profileId: Int,
    streamId: Int,
    type: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM favorites WHERE profileId = ? AND streamId = ? AND type = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, profileId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, streamId.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, type)
      // One step runs the DELETE to completion, since it produces no result rows.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Clears the cached entries of one profile and leaves those of other profiles in place.
   */
  public override suspend fun deleteCachedContentForProfile(profileId: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM cached_content WHERE profileId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, profileId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * No WHERE clause, so this removes cached content of every profile at once.
   */
  public override suspend fun deleteAllCachedContent(): Unit = performSuspending(__db, false, true)
      { _connection ->
    val _sql: String = "DELETE FROM cached_content"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one episode's progress, matched by all three keys, and leaves the other episodes of
   * that stream in place.
   */
  public override suspend fun deletePlaybackProgress(
    profileId: Int,
    streamId: Int,
    episodeId: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM playback_progress WHERE profileId = ? AND streamId = ? AND episodeId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, profileId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, streamId.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, episodeId)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Without an episodeId filter, this removes every episode of the stream for that profile: for
   * streamId 7 with episodes 1 and 2 saved, both rows go.
   */
  public override suspend fun deletePlaybackProgressForStream(
    profileId: Int,
    streamId: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM playback_progress WHERE profileId = ? AND streamId = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, profileId.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, streamId.toLong())
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * An empty list, because every column maps straight to Int, Long or String and so no type
     * converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
