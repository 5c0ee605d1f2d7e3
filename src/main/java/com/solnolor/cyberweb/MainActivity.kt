package com.solnolor.cyberweb

import android.app.Activity
import android.content.Intent
import android.database.sqlite.SQLiteConstraintException
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.URLUtil
import android.widget.EditText
import com.solnolor.cyberweb.bookmarks.Bookmark
import com.solnolor.cyberweb.bookmarks.BookmarkActivity
import com.solnolor.cyberweb.tabs.TabInfo

class MainActivity : Activity() {
    private lateinit var webView: WebView

    private var shownTabs = TabInfo.tabs.size

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webView = findViewById(R.id.web_view)
        webView.progressBar = findViewById(R.id.progress)
        webView.webViewClient = WebViewClient()
        findViewById<EditText>(R.id.address).setOnEditorActionListener { address, _, _ ->
            webView.loadUrl(URLUtil.guessUrl(address.text.toString()))
            true
        }
    }

    override fun onResume() {
        super.onResume()
        if (TabInfo.tabs.size > shownTabs) {
            shownTabs = TabInfo.tabs.size
            webView.loadUrl(TabInfo.tabs.last())
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.bookmarks -> startActivity(Intent(this, BookmarkActivity::class.java))
            R.id.settings -> startActivity(Intent(this, SettingsActivity::class.java))
            R.id.bookmark -> {
                val bookmark = Bookmark(webView.title.orEmpty(), webView.url ?: return true)
                // Room's insert throws for an address already stored.
                AsyncTask.execute { try { Database.db?.bookmarkDao()?.insert(bookmark) } catch (e: SQLiteConstraintException) {} }
            }
        }
        return true
    }
}
