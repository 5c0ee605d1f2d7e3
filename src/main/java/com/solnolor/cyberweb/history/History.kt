package com.solnolor.cyberweb.history

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class History(@PrimaryKey(autoGenerate = true) val id: Long?, val title: String?, val url: String?, val time: Long)
