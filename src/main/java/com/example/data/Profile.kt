package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A saved panel login. An id of 0 asks the database for a new id (insert binds it through
 * nullif), so a new profile's real id is the one insertProfile returns.
 */
@Entity(tableName = "profiles")
data class Profile(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val host: String,
    val username: String,
    val password: String,
    val lastUsed: Long
)
