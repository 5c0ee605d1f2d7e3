package com.solnolor.cyberweb.adblock

import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.webkit.WebResourceResponse

/**
 * ad-blocker class which handles initializing the ad-blocker
 *  and checking if an url is within its block-list
 */
object Adblocker {
    /**
     * Hosts match exactly, so a subdomain is blocked only if it has its own line.
     */
    private var hosts = HashSet<String>()

    /**
     * initializes the hosts list
     */
    fun init(context: Context) {
        // Loaded in the background. Until reading finishes, contains returns false for hosts not
        // yet added.
        AsyncTask.execute {
            context.assets.open("hosts.txt").bufferedReader().readLines().forEach { hosts.add(it) }
        }
    }

    /**
     * checks if an url is contained within the hosts list
     */
    fun contains(url: Uri?) = hosts.contains(url?.host.orEmpty())

    /**
     * returns a plain-text [WebResourceResponse] used when an url is blocked
     */
    fun emptyResponse() =
        WebResourceResponse("text/plain", "utf-8", "Blocked by Crusta's Ad Blocker".byteInputStream())
}
