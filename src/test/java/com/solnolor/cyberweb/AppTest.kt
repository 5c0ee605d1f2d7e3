package com.solnolor.cyberweb

import android.app.*
import android.net.Uri
import android.os.*
import android.preference.*
import android.view.*
import android.webkit.*
import android.widget.*
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.solnolor.cyberweb.adblock.Adblocker
import com.solnolor.cyberweb.bookmarks.BookmarkActivity
import com.sun.net.httpserver.HttpServer
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.lang.reflect.Proxy
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val webView = main.get().findViewById<WebView>(R.id.web_view)

    /** Waits for the AsyncTask jobs queued so far, which run in order, and the main looper. */
    private fun drain() {
        CountDownLatch(1).apply { AsyncTask.execute(::countDown) }.await()
        shadowOf(Looper.getMainLooper()).runToEndOfTasks()
    }

    private fun rows(sql: String) = Database.db!!.openHelper.readableDatabase.query(sql)
        .use { cursor -> List(cursor.count) { cursor.moveToNext(); cursor.getString(0) } }

    private fun body(url: String) = webView.webViewClient.shouldInterceptRequest(webView, Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> Uri.parse(url) } as WebResourceRequest)
        ?.data?.reader(Charsets.ISO_8859_1)?.readText()

    private inline fun <reified T : Activity> open(menuItem: Int): T {
        val intent = shadowOf(main.get()).run { clickMenuItem(menuItem); nextStartedActivity }
        assertEquals(T::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    @Test
    fun typedAddressLoadsWithProgressAndGoesToHistory() {
        main.get().findViewById<EditText>(R.id.address).apply { setText("example.com") }.onEditorAction(0)
        webView.webViewClient.onPageStarted(webView, webView.url, null)
        assertTrue(webView.progressBar!!.isVisible)
        webView.webViewClient.onPageFinished(webView, webView.url)
        assertFalse(webView.progressBar!!.isVisible)
        drain()
        assertEquals(listOf("http://example.com/ http://example.com/ 1"), rows("SELECT title || ' ' || url || ' ' || (time > 0) FROM History"))
    }

    @Test
    fun listedHostsAreBlockedUntilAdblockIsSwitchedOff() {
        drain()
        assertEquals(Adblocker.emptyResponse().data.reader().readText(), body("https://ad.doubleclick.net/a"))
        assertNull(body("https://example.com/"))
        (open<SettingsActivity>(R.id.settings).findPreference("adblock") as SwitchPreference).isChecked = false
        assertNull(body("https://ad.doubleclick.net/a"))
    }

    @Test
    fun proxySetInSettingsGetsCookieAndUserAgent() {
        val proxy = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        proxy.createContext("/") {
            val seen = "é${it.requestURI} ${it.requestHeaders["Cookie"]} ${it.requestHeaders["User-Agent"]}"
            it.sendResponseHeaders(200, 0)
            it.responseBody.use { body -> body.write(seen.toByteArray(Charsets.ISO_8859_1)) }
        }
        proxy.start()
        open<SettingsActivity>(R.id.settings).run {
            (findPreference("proxy") as SwitchPreference).isChecked = true
            (findPreference("proxy_port") as EditTextPreference).text = "${proxy.address.port}"
        }
        CookieManager.getInstance().setCookie("http://example.com/", "a=b")
        webView.settings.userAgentString = "TestAgent"
        assertEquals("éhttp://example.com/p [a=b] [TestAgent]", body("http://example.com/p"))
        proxy.stop(0)
        assertEquals("Proxy Error", body("http://example.com/p"))
    }

    @Test
    fun bookmarksAreListedOnceEachRemovedWhenConfirmedAndOpened() {
        var crash: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        for (page in "abb") {
            webView.loadUrl("http://$page.example/")
            shadowOf(main.get()).clickMenuItem(R.id.bookmark)
        }
        // The list's rows arrive after it is shown.
        val shown = CountDownLatch(1)
        AsyncTask.execute { shown.await() }
        val activity = open<BookmarkActivity>(R.id.bookmarks)
        shown.countDown()
        drain()
        val list = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
        assertEquals("[http://a.example/, http://b.example/]", "${List(list.childCount) { list.getChildAt(it).findViewById<TextView>(R.id.address).text }}")
        assertNull(crash)

        for (button in listOf(AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE)) {
            list.getChildAt(1).findViewById<View>(R.id.remove).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            drain()
        }
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals(listOf("http://a.example/"), rows("SELECT address FROM bookmarks"))

        main.pause()
        list.getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
        main.resume()
        assertEquals("http://a.example/", webView.url)
    }
}
