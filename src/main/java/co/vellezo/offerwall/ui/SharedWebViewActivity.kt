package co.vellezo.offerwall.ui

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import co.vellezo.offerwall.VellezoInternal
import co.vellezo.offerwall.ui.base.BaseActivity

/**
 * Opens the web pages of the offerwall (the help desk, http links) at the "url" extra.
 */
class SharedWebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // A chrome client lets the page's alert and confirm use the system dialogs
        if (VellezoInternal.useSystemDialogInSharedWebview) webView.webChromeClient = WebChromeClient()
        setContentView(webView)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
