package com.solnolor.cyberweb

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The app's WebView; [WebViewClient] shows [progressBar], if set, while a page loads.
 */
class WebView(context: Context, attrs: AttributeSet?) : android.webkit.WebView(context, attrs) {
    var progressBar: ProgressBar? = null
}
