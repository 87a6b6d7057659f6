/*
 * Shows the page at the intent's url in a WebView, under a title bar that shows the intent's
 * title. The back button finishes the activity. JavaScript and DOM storage are enabled, pages are
 * fitted to the screen width, and pinch zoom works without on-screen buttons.
 */
package com.ds.voicechat.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebViewClient

import com.ds.voicechat.R
import android.webkit.WebView
import com.ds.voicechat.widget.CommonTitleBar

class WebActivity :Activity() {
    private val title_bar by lazy { findViewById<CommonTitleBar>(R.id.title_bar)!! }
    private val web_view by lazy { findViewById<WebView>(R.id.web_view)!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        initView()
    }

    private fun initView() {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url")
        title_bar.centerTextView.text = title
        title_bar.leftImageButton.setOnClickListener {
            finish()
        }
        web_view.settings.run {
            web_view.webChromeClient = WebChromeClient()
            // With a WebViewClient set, clicked links load inside this WebView instead of being
            // handed to another app.
            web_view.webViewClient = WebViewClient()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                // HTTPS pages load no HTTP resources. The setting exists from API 21.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            // The page is laid out at its own viewport width and zoomed out until it fits the
            // screen.
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            // Pinch zoom is enabled, while the zoom buttons are hidden by the next setting.
            builtInZoomControls = true
            displayZoomControls = false
            domStorageEnabled = true
            setSupportMultipleWindows(true)
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            // The url extra must be present, since it is dereferenced with !!.
            web_view.loadUrl(url!!)
        }
    }

    companion object {
        /**
         * Starts WebActivity, passing the page title and address as intent extras.
         */
        fun navigate(title:String, url: String, context: Context) {
            val intent = Intent()
            intent.setClass(context, WebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

}
