/*
 * createIntent packs the URL, the analytics screen name and the title into extras. setupData reads
 * them back after the base class has set up the screen, shows the title, loads the page and passes
 * the URL and screen name to FirebaseUtils.trackWebView.
 */
package com.brironia.ui.activity

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import com.brironia.R
import com.brironia.ui.base.BaseToolbarActivity
import com.brironia.ui.firebase.FirebaseUtils

/**
 * Shows a web page (or a bundled asset page) under a toolbar with the page's title.
 */
class WebViewActivity : BaseToolbarActivity() {

    companion object {
        /**
         * These three keys must match the ones setupData reads; a missing URL or analytics value
         * is read as an empty string.
         */
        fun createIntent(context: Context, url: String, analyticsParam: String, title: String): Intent =
            Intent(context, WebViewActivity::class.java)
                .putExtra("key_url", url)
                .putExtra("key_analytics_param", analyticsParam)
                .putExtra("key_title", title)
    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun setupData() {
        super.setupData()
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        setupToolbar(toolbar)
        toolbar?.title = intent.getStringExtra("key_title")

        val url = intent.getStringExtra("key_url") ?: ""
        findViewById<WebView>(R.id.web_view)?.apply {
            // A plain WebViewClient makes links open inside this WebView instead of being handed
            // to another app.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
        FirebaseUtils.trackWebView(url, intent.getStringExtra("key_analytics_param") ?: "")
    }
}
