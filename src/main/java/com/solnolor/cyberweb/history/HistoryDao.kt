package com.solnolor.cyberweb.history

import androidx.room.Dao
import androidx.room.Insert

@Dao
interface HistoryDao {
    @Insert
    fun insert(history: History)
}
