package com.solnolor.cyberweb.tabs

object TabInfo {
    val tabs = mutableListOf<String>()

    fun addTab(address: String) {
        tabs.add(address)
    }
}
