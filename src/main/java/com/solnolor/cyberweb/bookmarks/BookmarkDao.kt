/*
 * Room queries for the bookmarks table; the adapter calls them from background tasks.
 */
package com.solnolor.cyberweb.bookmarks

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface BookmarkDao {
    /**
     * Room's default insert aborts when the address already exists.
     */
    @Insert
    fun insert(bookmark: Bookmark)

    @Query("SELECT * FROM bookmarks")
    fun getAll(): List<Bookmark>

    @Delete
    fun delete(bookmark: Bookmark)
}
