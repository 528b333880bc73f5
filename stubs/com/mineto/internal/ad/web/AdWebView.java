/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.ad.web;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web view an ad page shows in; a link the user follows goes to the host.
 */
public class AdWebView extends WebView {
    private boolean mIsDestroyed;
    private UrlClickListener mHost;

    public AdWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return mHost != null && mHost.onUrlClick(request.getUrl().toString());
            }
        });
    }

    public void loadAdUrl(String url) {
        loadUrl(url);
    }

    public void setWebViewHost(UrlClickListener host) {
        mHost = host;
    }

    public boolean isDestroyed() {
        return mIsDestroyed;
    }

    @Override
    public void destroy() {
        mIsDestroyed = true;
        super.destroy();
    }
}
