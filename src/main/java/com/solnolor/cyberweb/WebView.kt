package com.solnolor.cyberweb

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class WebView(context: Context, attrs: AttributeSet?) : android.webkit.WebView(context, attrs) {
    var progressBar: ProgressBar? = null
}
