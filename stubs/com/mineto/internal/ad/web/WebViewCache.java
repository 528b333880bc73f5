/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.web;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad pages loaded ahead of showing, by creative id.
 */
public class WebViewCache {
    private static final WebViewCache sInstance = new WebViewCache();
    private final Map<String, AdWebView> mWebViews = new HashMap<>();

    public static WebViewCache getInstance() {
        return sInstance;
    }

    public void putWebView(String creativeId, AdWebView webView) {
        mWebViews.put(creativeId, webView);
    }

    public AdWebView getWebView(String creativeId) {
        return mWebViews.get(creativeId);
    }

    public void removeWebView(String creativeId) {
        mWebViews.remove(creativeId);
    }
}
