/*
 * Gives Room the version 1 schema. On first open the delegate creates the four tables and the
 * master row holding IDENTITY_HASH. On every open it checks each table against the expected
 * columns and keys, and it starts the invalidation tracker so the DAO's Flow queries see writes.
 * TABLES feeds the drop, the tracker and clearAllTables, so a new table belongs there, in
 * createAllTables and in _expected together. The DAO is built once per database, on the first
 * iptvDao call.
 */
package com.example.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Written by hand in the shape Room's processor gives it: creates the four tables that
 * IptvDao_Impl's SQL reads and writes, checks them on migration, and hands out IptvDao_Impl.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy is synchronized by default, so concurrent first calls to iptvDao still share one
   * IptvDao_Impl.
   */
  private val _iptvDao: Lazy<IptvDao> = lazy {
    IptvDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // When Room opens an existing file, it compares the hash in room_master_table with these two
    // values and refuses a mismatch.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH,
        IDENTITY_HASH) {
      public override fun createAllTables(connection: SQLiteConnection) {
        // AUTOINCREMENT stops SQLite from reusing a deleted profile's id, so rows still keyed by
        // an old profileId never attach to a new profile.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `profiles` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `host` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, `lastUsed` INTEGER NOT NULL)")
        // With type in the key, the same streamId can be a favourite once per type.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`profileId` INTEGER NOT NULL, `streamId` INTEGER NOT NULL, `name` TEXT NOT NULL, `streamIcon` TEXT, `type` TEXT NOT NULL, `categoryId` TEXT NOT NULL, PRIMARY KEY(`profileId`, `streamId`, `type`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `cached_content` (`profileId` INTEGER NOT NULL, `dataType` TEXT NOT NULL, `jsonData` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `dataType`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `playback_progress` (`profileId` INTEGER NOT NULL, `streamId` INTEGER NOT NULL, `episodeId` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT, `streamIcon` TEXT, `position` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `lastPlayed` INTEGER NOT NULL, PRIMARY KEY(`profileId`, `streamId`, `episodeId`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE keeps one row however often this runs.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Loops over TABLES, so a table left out of it survives a drop.
        for (_table in TABLES) {
          connection.execSQL("DROP TABLE IF EXISTS `$_table`")
        }
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Hooks the invalidation tracker to the opened connection; the DAO's Flow queries depend
        // on it to re-run after writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // No FTS tables are declared, so there are no sync triggers for it to find.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      /**
       * Compares each table as the database has it with the columns and primary keys above.
       */
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _expected: List<Pair<String, TableInfo>> = listOf(
          "com.example.data.Profile" to table("profiles", "id" to "INTEGER", "name" to "TEXT",
              "host" to "TEXT", "username" to "TEXT", "password" to "TEXT",
              "lastUsed" to "INTEGER", keys = listOf("id")),
          "com.example.data.Favorite" to table("favorites", "profileId" to "INTEGER",
              "streamId" to "INTEGER", "name" to "TEXT", "streamIcon" to "TEXT?",
              "type" to "TEXT", "categoryId" to "TEXT",
              keys = listOf("profileId", "streamId", "type")),
          "com.example.data.CachedContent" to table("cached_content", "profileId" to "INTEGER",
              "dataType" to "TEXT", "jsonData" to "TEXT", "timestamp" to "INTEGER",
              keys = listOf("profileId", "dataType")),
          "com.example.data.PlaybackProgress" to table("playback_progress",
              "profileId" to "INTEGER", "streamId" to "INTEGER", "episodeId" to "TEXT",
              "title" to "TEXT", "subtitle" to "TEXT?", "streamIcon" to "TEXT?",
              "position" to "INTEGER", "duration" to "INTEGER", "lastPlayed" to "INTEGER",
              keys = listOf("profileId", "streamId", "episodeId")),
        )
        for ((_entity, _info) in _expected) {
          // Reads what the file actually has under this table name.
          val _existing: TableInfo = TableInfo.read(connection, _info.name)
          // Any difference in a column's name, type, nullability or primary-key position fails the
          // open, such as favorites with a nullable type column.
          if (_info != _existing) {
            // The message names the table and entity, then prints the expected and the found
            // TableInfo one after the other.
            return RoomOpenDelegate.ValidationResult(false, """${_info.name}($_entity).
                | Expected:
                |""".trimMargin() + _info + """
                |
                | Found:
                |""".trimMargin() + _existing)
          }
        }
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // There are no shadow tables or views, so only the four TABLES can be observed.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, *TABLES)
  }

  public override fun clearAllTables() {
    // false tells Room that none of the tables has foreign keys.
    super.performClear(false, *TABLES)
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(IptvDao::class, IptvDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      /**
       * None: version 1 has no auto-migrations.
       */
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  public override fun iptvDao(): IptvDao = _iptvDao.value

  private companion object {
    const val IDENTITY_HASH: String = "8c0c3e348b252a92aa0aaf22d6b69bb3"

    /**
     * Shared by dropAllTables, the invalidation tracker and clearAllTables.
     */
    val TABLES: Array<String> = arrayOf("profiles", "favorites", "cached_content",
        "playback_progress")

    /**
     * A type ending in "?" is a nullable column; the others are NOT NULL. keys lists the primary
     * key in order.
     */
    fun table(name: String, vararg columns: Pair<String, String>, keys: List<String>): TableInfo {
      val _columns: MutableMap<String, TableInfo.Column> = mutableMapOf()
      for ((_column, _type) in columns) {
        // In favorites, profileId gets key position 1, streamId 2 and type 3, while name, absent
        // from keys, gets 0; "TEXT?" becomes type TEXT with notNull false.
        _columns.put(_column, TableInfo.Column(_column, _type.removeSuffix("?"),
            !_type.endsWith("?"), keys.indexOf(_column) + 1, null, TableInfo.CREATED_FROM_ENTITY))
      }
      // Empty foreign key and index sets are expected for every table.
      return TableInfo(name, _columns, mutableSetOf(), mutableSetOf())
    }
  }
}
