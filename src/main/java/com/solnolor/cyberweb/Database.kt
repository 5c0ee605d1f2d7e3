package com.solnolor.cyberweb

import androidx.room.RoomDatabase
import com.solnolor.cyberweb.bookmarks.Bookmark
import com.solnolor.cyberweb.bookmarks.BookmarkDao
import com.solnolor.cyberweb.history.History
import com.solnolor.cyberweb.history.HistoryDao

@androidx.room.Database(entities = [Bookmark::class, History::class], version = 1)
abstract class Database : RoomDatabase() {
    abstract fun historyDao(): HistoryDao

    abstract fun bookmarkDao(): BookmarkDao

    companion object {
        var db: Database? = null
    }
}
