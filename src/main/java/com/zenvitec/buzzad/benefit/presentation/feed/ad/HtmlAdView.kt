/*
 * Shows an ad whose creative is web content in an inflated WebView and reports load, click and
 * impression events to one HtmlAdEventListener. show checks the creative type and rebuilds the
 * ImpressionTracker. If the HTML matches the last finished page, it reports a load at once;
 * otherwise it configures the WebView and loads the markup. When the page finishes, a JavaScript
 * bridge counts the body's child nodes and reports success or failure on the UI thread. Short taps
 * send click beacons, and the tracker's callback sends impression URLs once per ad, both through
 * the CampaignEventDispatcher.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.ad

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.ad.CampaignEventDispatcher
import com.zenvitec.buzzad.benefit.core.ad.ImpressionUrlBuilder
import com.zenvitec.buzzad.benefit.core.models.Ad
import com.zenvitec.buzzad.benefit.core.models.CreativeWeb
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.benefit.presentation.common.ImpressionTracker
import com.zenvitec.buzzad.benefit.presentation.feed.R
import com.zenvitec.buzzad.browser.BuzzAdWebChromeClient

class HtmlAdView : ConstraintLayout {
    private var ad: Ad? = null
    var launcher: Launcher? = null
    private val campaignEventDispatcher: CampaignEventDispatcher
    /**
     * Markup of the last page whose load finished, set in onPageFinished; show compares against it
     * to skip reloading the same creative.
     */
    private var html: String? = null
    /**
     * Added to every impression URL by buildImpressionUrl, so it must be set before the impression
     * fires.
     */
    private var sessionId: String? = null
    private val impressListener: ImpressionTracker.OnImpressListener
    /**
     * Nullable in type but assigned in the constructor and replaced in show;
     * recreateImpressionTracker and onDestroy dereference it with !!.
     */
    private var impressionTracker: ImpressionTracker?
    private var contentView: View? = null
    private val webView: WebView
    private var listener: HtmlAdEventListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        campaignEventDispatcher = BuzzAdBenefitBase.getInstance().core.campaignEventDispatcher
        // Built before the tracker, which takes it, and kept in a field so
        // recreateImpressionTracker can reuse the same listener.
        impressListener = createImpressListener()
        impressionTracker = ImpressionTracker(this, impressListener)

        // With a root given, inflate attaches the layout to this view and returns the root, so
        // contentView is this view itself.
        val view = LayoutInflater.from(context).inflate(R.layout.bzv_view_html_ad, this)
        contentView = view

        webView = view.findViewById(R.id.webView)
    }

    fun setOnHtmlAdEventListener(listener: HtmlAdEventListener) {
        this.listener = listener
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    private fun buildImpressionUrl(url: String): String {
        return ImpressionUrlBuilder.Builder(url)
            .sessionId(sessionId)
            .build()
    }

    /**
     * Destroys the old tracker before replacing it, so only one tracker watches this view at a
     * time.
     */
    private fun recreateImpressionTracker() {
        impressionTracker!!.destroy()
        impressionTracker = ImpressionTracker(this, impressListener)
    }

    fun onDestroy() {
        impressionTracker!!.destroy()
    }

    /**
     * A creative that is not CreativeWeb reports onHtmlLoadFailed and leaves the previous ad and
     * tracker untouched.
     */
    fun show(ad: Ad) {
        if (ad.creative !is CreativeWeb) {
            listener?.onHtmlLoadFailed(IllegalArgumentException("Invalid Ad type"))
            return
        }

        recreateImpressionTracker()

        this.ad = ad
        val creative: CreativeWeb = ad.creative as CreativeWeb
        // html stays null until a page has finished, so a non-null creative HTML always goes to
        // loadHtml on the first show; a match calls onHtmlLoaded synchronously.
        if (creative.html == this.html) {
            listener?.onHtmlLoaded()
        } else {
            this.loadHtml(creative, this.webView)
        }
    }

    /**
     * Click beacons are sent as they are, without the session id that impression URLs get.
     */
    private fun requestClickBeacons() {
        if (ad == null) {
            return
        }

        for (url in ad!!.clickBeacons) {
            campaignEventDispatcher.requestEventUrl(url)
        }
    }

    private fun requestImpressions() {
        if (ad == null) {
            return
        }

        // Marked before sending, so the isImpressed check in onImpress rejects any later callback
        // for this ad.
        ad!!.markAsImpressed()

        for (url in ad!!.impressionUrls) {
            val impressionUrl = buildImpressionUrl(url)
            campaignEventDispatcher.requestImpression(impressionUrl)
        }
    }

    private fun loadHtml(creative: CreativeWeb, webView: WebView) {
        val params: ConstraintLayout.LayoutParams = webView.layoutParams as ConstraintLayout.LayoutParams
        // With "H", the height follows the width: a 320 by 50 creative gives "H, 320:50", so a 640
        // px wide view is 100 px tall.
        params.dimensionRatio = "H, ${creative.getWidth()}:${creative.getHeight()}"
        webView.layoutParams = params
        webView.invalidate()

        webView.clearCache(true)

        webView.getSettings().setDomStorageEnabled(true)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setSupportMultipleWindows(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings()
            .setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW)
        // A new client is set on each load and captures that load's creative, so onPageFinished
        // records the HTML of the page that actually loaded.
        webView.setWebViewClient(object : WebViewClient() {
            public override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                listener?.let {
                    // WebView calls this for any failed request the page makes, so one page can
                    // report several failures; a null error gives an empty message.
                    it.onHtmlLoadFailed(RuntimeException(error?.toString() ?: ""))
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    try {
                        // The view's launcher, or else the SDK's, opens the link with this ad
                        // attached.
                        (launcher ?: BuzzAdBenefitBase.getInstance().launcher).launch(
                            context, LaunchInfo.Builder(Uri.parse(url)).ad(ad).build()
                        )

                        // Returning true keeps the WebView from navigating itself; if the launch
                        // throws, the super call lets the WebView load the URL.
                        return true
                    } catch (ignored: Exception) {
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest?
            ): Boolean {
                // The request-based overload forwards its URL to the String overload, so both
                // paths share one launch rule.
                return shouldOverrideUrlLoading(webView, request?.url?.toString())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                html = creative.getHtml()
                // Runs after the page finishes and calls the interface registered below under the
                // name bzvJsInterface.
                webView.loadUrl("javascript: var count = document.body.childNodes; bzvJsInterface.childCount(count.length);")
            }
        })
        // JavaScript interface methods run on a WebView thread, not the UI thread, so each result
        // is posted back to this view; a count of 0 reports "empty response".
        webView.addJavascriptInterface(object : HtmlJavascriptInterface() {
            @JavascriptInterface
            override fun childCount(count: Int) {
                if (count > 0) {
                    this@HtmlAdView.post {
                        listener?.onHtmlLoaded()
                    }
                } else {
                    this@HtmlAdView.post {
                        listener?.onHtmlLoadFailed(RuntimeException("empty response"))
                    }
                }
            }
        }, "bzvJsInterface")
        webView.setWebChromeClient(BuzzAdWebChromeClient())
        // A null base URL loads the markup as data content with no origin.
        webView.loadDataWithBaseURL(
            null, creative.getHtml(), "text/html", "UTF-8", null
        )

        // A release within 500 ms of the press counts as a click: release at 300 ms sends beacons
        // and onClicked, at 800 ms nothing. Returning false lets the WebView still handle the
        // touch.
        webView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                val duration = event!!.eventTime - event.downTime

                if (event.action == MotionEvent.ACTION_UP && duration < 500) {
                    requestClickBeacons()
                    listener?.onClicked()
                }

                return false
            }
        })
    }

    /**
     * Sends impressions only while ad is set and not yet impressed, so each ad is counted once
     * even if the tracker fires again.
     */
    private fun createImpressListener(): ImpressionTracker.OnImpressListener {
        return object : ImpressionTracker.OnImpressListener {
            override fun onImpress(view: View?) {
                // Skips ads already impressed, and impressions before the first successful show,
                // while ad is still null.
                if (ad != null && !ad!!.isImpressed) {
                    requestImpressions()

                    listener?.onImpressed()
                }
            }
        }
    }

    companion object

    /**
     * onHtmlLoaded may arrive synchronously from show or posted from the JavaScript bridge; load
     * failures come from show, the WebViewClient or the bridge.
     */
    interface HtmlAdEventListener {
        fun onImpressed()

        fun onClicked()

        fun onHtmlLoaded()

        fun onHtmlLoadFailed(cause: Throwable)
    }

    abstract class HtmlJavascriptInterface {
        @JavascriptInterface
        abstract fun childCount(count: Int)
    }
}
