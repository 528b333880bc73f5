package com.zenvitec.buzzad.browser

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * The library's in-app browser: a fragment that shows a page and the pages its links lead to.
 */
class BuzzAdBrowser private constructor() {
    fun getFragment(url: String?): Fragment = BrowserFragment().apply {
        arguments = Bundle().apply { putString(KEY_URL, url) }
    }

    class BrowserFragment : Fragment() {
        @SuppressLint("SetJavaScriptEnabled")
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            WebView(inflater.context).apply {
                settings.javaScriptEnabled = true
                settings.domStorageEnabled = true
                webViewClient = WebViewClient()
                webChromeClient = BuzzAdWebChromeClient()
                arguments?.getString(KEY_URL)?.let { loadUrl(it) }
            }
    }

    companion object {
        private const val KEY_URL = "com.zenvitec.buzzad.browser.BuzzAdBrowser.KEY_URL"
        private val instance = BuzzAdBrowser()

        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context?): BuzzAdBrowser = instance
    }
}
