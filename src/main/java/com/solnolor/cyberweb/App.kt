package com.solnolor.cyberweb

import android.app.Application
import androidx.room.Room
import com.solnolor.cyberweb.adblock.Adblocker

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        Database.db = Room.databaseBuilder(this, Database::class.java, "cyberweb").build()
        Adblocker.init(this)
    }
}
