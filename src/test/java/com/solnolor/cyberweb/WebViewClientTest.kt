package com.solnolor.cyberweb

import android.net.Uri
import android.os.AsyncTask
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.widget.ProgressBar
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.solnolor.cyberweb.adblock.Adblocker
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Waits for the AsyncTask.execute jobs queued so far (they run in order), then for the main looper. */
fun drain() {
    val done = CountDownLatch(1)
    AsyncTask.execute { done.countDown() }
    assertTrue(done.await(10, TimeUnit.SECONDS))
    shadowOf(Looper.getMainLooper()).idle()
}

fun rows(sql: String) = Database.db!!.openHelper.readableDatabase.query(sql).use { cursor ->
    generateSequence { if (cursor.moveToNext()) (0 until cursor.columnCount).map(cursor::getString) else null }.toList()
}

fun request(url: String) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = true
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

fun WebViewClient.body(view: WebView, url: String) = shouldInterceptRequest(view, request(url))?.data?.reader()?.readText()

@RunWith(RobolectricTestRunner::class)
class WebViewClientTest {
    private val app = RuntimeEnvironment.getApplication()
    private val preferences = PreferenceManager.getDefaultSharedPreferences(app)
    private val view = WebView(app, null)

    @Test
    fun pageLoadShowsProgressAndStoresHistory() {
        view.progressBar = ProgressBar(app)
        view.loadUrl("http://example.com/")
        WebViewClient().onPageStarted(view, view.url, null)
        assertTrue(view.progressBar!!.isVisible)
        WebViewClient().onPageFinished(view, view.url)
        assertFalse(view.progressBar!!.isVisible)
        drain()
        val (title, url, time) = rows("SELECT title, url, time FROM History").single()
        assertEquals(listOf(view.title, "http://example.com/"), listOf(title, url))
        assertTrue(time!!.toLong() > 0)
    }

    @Test
    fun adBlocking() {
        drain()
        val blocked = Adblocker.emptyResponse().data.reader().readText()
        assertEquals(blocked, WebViewClient().body(view, "https://ad.doubleclick.net/a"))
        assertNull(WebViewClient().body(view, "https://example.com/"))
        preferences.edit().putBoolean("adblock", false).commit()
        assertNull(WebViewClient().body(view, "https://ad.doubleclick.net/a"))
    }

    @Test
    fun proxy() {
        var seen = ""
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        proxy.createContext("/") {
            seen = "${it.requestURI} ${it.requestHeaders["Cookie"]} ${it.requestHeaders["User-Agent"]}"
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write("from proxy".toByteArray()) }
        }
        proxy.start()
        preferences.edit().putBoolean("proxy", true).putString("proxy_host", "127.0.0.1")
            .putInt("proxy_port", proxy.address.port).commit()
        CookieManager.getInstance().setCookie("http://example.com/", "a=b")
        view.settings.userAgentString = "TestAgent"
        assertEquals("from proxy", WebViewClient().body(view, "http://example.com/p"))
        proxy.stop(0)
        assertEquals("http://example.com/p [a=b] [TestAgent]", seen)
        // Nothing listens on that port any more.
        assertEquals("Proxy Error", WebViewClient().body(view, "http://example.com/p"))
    }
}
