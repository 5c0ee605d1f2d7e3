/*
 * A bookmark row in the bookmarks table; the address is its key, so each address is stored at most
 * once.
 */
package com.solnolor.cyberweb.bookmarks

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "bookmarks")
data class Bookmark(val title: String, @PrimaryKey val address: String, @ColumnInfo(name = "extra_info") val info: String? = null)
