/*
 * Shows the loading bar while a page loads, saves each finished page to the history table, and
 * filters resource requests through the ad-block list and an optional HTTP proxy. On its first
 * call, shouldInterceptRequest caches the default shared preferences. A request to a listed host
 * gets the blocked-page response. With the proxy on, the client fetches the resource itself
 * through the configured host and port, carrying over the WebView's cookies and user agent. Any
 * other request goes to the default handling.
 */
package com.solnolor.cyberweb

import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.AsyncTask
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.solnolor.cyberweb.adblock.Adblocker
import com.solnolor.cyberweb.history.History
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

class WebViewClient : android.webkit.WebViewClient() {
    override fun onPageStarted(view: android.webkit.WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (view as WebView).progressBar?.isVisible = true
    }

    override fun onPageFinished(view: android.webkit.WebView?, url: String?) {
        super.onPageFinished(view, url)
        (view as WebView).progressBar?.isVisible = false

        // The history row takes the title and url the view reports once loading ends, stamped with
        // the current time in milliseconds.
        val history = History(
            null,
            view.title,
            view.url,
            System.currentTimeMillis()
        )
        // Room rejects main-thread queries by default, so the insert runs on a background
        // executor.
        AsyncTask.execute {
            Database.db?.historyDao()?.insert(history)
        }
    }

    /**
     * Null until the first intercepted request fills it; later calls reuse it.
     */
    var preferences: SharedPreferences? = null
    override fun shouldInterceptRequest(
        view: android.webkit.WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(view?.context)
        }

        val url = request?.url
        // Ad blocking defaults to on. A match needs the exact host in the list, so a subdomain of
        // a listed host passes unless it is listed itself.
        if (preferences!!.getBoolean("adblock", true) && Adblocker.contains(url)) return Adblocker.emptyResponse()

        if (preferences!!.getBoolean("proxy", false)) {
            return try {
                val address = URL(url.toString())
                // With nothing set, the proxy is localhost on port 8000.
                val proxy = Proxy(
                    Proxy.Type.HTTP,
                    InetSocketAddress(
                        preferences!!.getString("proxy_host", "localhost"),
                        preferences!!.getInt("proxy_port", 8000)
                    )
                )
                HttpURLConnection.setFollowRedirects(true)
                val connection = address.openConnection(proxy) as HttpURLConnection
                connection.instanceFollowRedirects = true
                // Cookies come from the WebView's store, so a proxied page sees the same session
                // as a direct load.
                connection.addRequestProperty(
                    "Cookie",
                    CookieManager.getInstance().getCookie(url.toString())
                )
                connection.addRequestProperty("User-Agent", view?.settings?.userAgentString)

                // Falls back to text/plain and utf-8 when the content type omits them.
                WebResourceResponse(
                    connection.contentType?.substringBefore(';') ?: "text/plain",
                    connection.contentType?.substringAfter("charset=", "utf-8") ?: "utf-8",
                    connection.errorStream ?: connection.inputStream
                )
            } catch (e: Exception) {
                // Any failure, such as a malformed url, an unreachable proxy or a read error,
                // becomes a plain-text response instead of an exception.
                WebResourceResponse("text/plain", "utf-8", "Proxy Error".byteInputStream())
            }
        }

        // The default implementation returns null, which lets the WebView load the request itself.
        return super.shouldInterceptRequest(view, request)
    }
}
