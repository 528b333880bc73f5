/*
 * Inflates a WebView into the container, configures it and loads the campaign's click-through URL,
 * read from the store's current state, all during construction. Links whose scheme is neither http
 * nor https are kept out of the page, and the component dispatches LandingAction.LandingToBrowser
 * for them instead. It subscribes to the store, but newState does nothing; the host drives it
 * through resume, pause, show and hide.
 */
package com.zenvitec.buzzvideo.components.webview

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenvitec.buzzvideo.R
import com.zenvitec.buzzvideo.components.UiComponent
import com.zenvitec.buzzvideo.redux.BuzzVideoAppStateContainer
import com.zenvitec.buzzvideo.redux.LandingAction
import com.zenvitec.buzzvideo.redux.Store
import com.zenvitec.buzzvideo.redux.StoreSubscriber

class WebViewComponent<T : BuzzVideoAppStateContainer>(container: ViewGroup, private val store: Store<T>) : UiComponent,
    StoreSubscriber<T> {
    private val webView: WebView
    /**
     * The inflated root is the WebView itself, so its id serves as the container id.
     */
    override val containerId: Int get() {
        return webView.id
    }

    fun resume() {
        webView.onResume()
    }

    fun pause() {
        webView.onPause()
    }

    fun show() {
        webView.visibility = View.VISIBLE
    }

    fun hide() {
        webView.visibility = View.GONE
    }

    private fun configureWebView(webView: WebView) {
        webView.isFocusableInTouchMode = true
        webView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        webView.isVerticalScrollBarEnabled = true

        val webSettings = webView.settings
        webSettings.domStorageEnabled = true

        webSettings.javaScriptEnabled = true
        webSettings.defaultTextEncodingName = "UTF-8"
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.textZoom = 100
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView,
                                                  url: String): Boolean {
                val urlProtocol = Uri.parse(url).scheme
                val isLandingToBrowser = (!"http".equals(urlProtocol, ignoreCase = true)
                        && !"https".equals(urlProtocol, ignoreCase = true))
                if (isLandingToBrowser) {
                    store.dispatch(LandingAction.LandingToBrowser)
                }
                return isLandingToBrowser
            }
        }
        // Because this runs from init, the store must already hold the campaign state when the
        // component is built.
        webView.loadUrl(store.state.buzzVideoState().campaignState.vastClickThrough)
    }

    /**
     * State changes are ignored.
     */
    override fun newState(state: T) {}
    override fun registerStore() {
        store.subscribe(this)
    }

    override fun releaseStore() {
        store.unsubscribe(this)
    }

    init {
        val view = LayoutInflater.from(container.context).inflate(R.layout.bz_video_component_webview, container, false)
        // The layout's root must be a WebView, or this cast throws ClassCastException.
        webView = view as WebView
        container.addView(webView)
        configureWebView(webView)
    }
}
