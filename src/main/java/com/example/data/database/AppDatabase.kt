/*
 * Holds a single Room database for the application and hands it out under a lock on the companion,
 * building it on first use under the name iptv_database.
 */
package com.example.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.data.CachedContent
import com.example.data.Favorite
import com.example.data.PlaybackProgress
import com.example.data.Profile

/**
 * Room finds the hand-written AppDatabase_Impl by name; no annotation processor runs.
 */
@Database(
    entities = [Profile::class, Favorite::class, CachedContent::class, PlaybackProgress::class],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun iptvDao(): IptvDao

    companion object {
        private var instance: AppDatabase? = null
        private var owner: Context? = null

        /**
         * One database per application context, which in the app means one per process. (Under
         * Robolectric each test has a new application, and so gets a fresh database.)
         */
        fun getInstance(context: Context): AppDatabase = synchronized(this) {
            // Taking the application context keeps an activity passed in from being held by the
            // singleton.
            val app = context.applicationContext
            // An application context other than the stored owner rebuilds the database and
            // replaces both fields together.
            instance?.takeIf { owner === app }
                ?: Room.databaseBuilder(app, AppDatabase::class.java, "iptv_database").build()
                    .also { instance = it; owner = app }
        }
    }
}
