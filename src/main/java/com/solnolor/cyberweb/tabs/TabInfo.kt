package com.solnolor.cyberweb.tabs

/**
 * The open tabs' addresses, newest last.
 */
object TabInfo {
    val tabs = mutableListOf<String>()

    fun addTab(address: String) {
        tabs.add(address)
    }
}
