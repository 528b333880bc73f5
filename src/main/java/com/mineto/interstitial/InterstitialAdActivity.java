/*
 * Full-screen activity that shows an interstitial ad. It reads the creative, config and privacy
 * parcels from the intent or from saved state, reuses a cached AdWebView for the creative or
 * builds one, and layers an optional AdChoice view and a close button over it. The callback is
 * looked up in a registry by creative id. The stateSaved flag lets onDestroy tell a real close,
 * which reports it and clears the cache and registry, from a recreation that must keep them.
 */
package com.mineto.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mineto.internal.ad.AdChoiceListener;
import com.mineto.internal.ad.AdChoiceView;
import com.mineto.internal.ad.model.AdConfig;
import com.mineto.internal.ad.model.AdCreative;
import com.mineto.internal.ad.model.AdPrivacy;
import com.mineto.internal.ad.web.AdWebView;
import com.mineto.internal.ad.web.UrlClickListener;
import com.mineto.internal.ad.web.WebViewCache;
import com.mineto.internal.manager.PrivacyReporter;
import com.mineto.internal.util.DpUtil;

public class InterstitialAdActivity extends Activity implements AdChoiceListener {

    private FrameLayout rootLayout;
    private AdWebView webView;
    private AdCreative adCreative;
    private AdConfig adConfig;
    private AdPrivacy adPrivacy;
    private InterstitialAdCallback adCallback;
    private CloseButton closeButton;
    /**
     * True from onSaveInstanceState until the next onResume or new intent.
     */
    private boolean stateSaved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why window setup
        // comes before the layout is built.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        rootLayout = new FrameLayout(this);
        setContentView(rootLayout);

        // A non-null bundle means recreation, for example after rotation, so the parcels saved in
        // onSaveInstanceState are used instead of the intent.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            loadFromIntent(getIntent());
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        adCreative = savedInstanceState.getParcelable("ad_creative");
        adConfig = savedInstanceState.getParcelable("ad_config");
        adPrivacy = savedInstanceState.getParcelable("ad_privacy");
        // setupAdViews runs before adCallback is fetched, so onAdShown is not sent again on
        // restore. The click listener reads the field at click time, so it still sees the
        // callback.
        setupAdViews();
        if (adCreative != null) {
            adCallback = InterstitialCallbackRegistry.getInstance().getCallback(adCreative.getCreativeId());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadFromIntent(intent);
    }

    private void loadFromIntent(Intent intent) {
        stateSaved = false;
        if (intent != null) {
            adCreative = intent.getParcelableExtra("ad_creative");
            adConfig = intent.getParcelableExtra("ad_config");
            adPrivacy = intent.getParcelableExtra("ad_privacy");
            if (adCreative != null) {
                adCallback = InterstitialCallbackRegistry.getInstance().getCallback(adCreative.getCreativeId());
            }
        }
        setupAdViews();
    }

    private void applyOrientation(int orientation) {
        // A config value of 0 locks portrait and 1 locks landscape; any other value leaves the
        // orientation unchanged.
        switch (orientation) {
            case 0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case 1:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        stateSaved = true;
        outState.putParcelable("ad_creative", adCreative);
        outState.putParcelable("ad_config", adConfig);
        outState.putParcelable("ad_privacy", adPrivacy);
    }

    private void setupAdViews() {
        // All three parcels are needed. If any is missing, nothing is added and the screen stays
        // an empty layout.
        if (adCreative == null || adConfig == null || adPrivacy == null) {
            return;
        }
        applyOrientation(adConfig.getOrientation());
        // A web view cached under the creative id is reused, so preloaded content shows at once. A
        // missing or destroyed one is replaced by a new view that loads the creative URL.
        webView = WebViewCache.getInstance().getWebView(adCreative.getCreativeId());
        if (webView == null || webView.isDestroyed()) {
            webView = new AdWebView(this);
            webView.loadAdUrl(adCreative.getUrl());
        }

        // A view can have only one parent, and addView would throw otherwise, so the cached view
        // is detached first.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        rootLayout.addView(webView, -1, -1);
        webView.setWebViewHost(new UrlClickListener() {
            @Override
            public boolean onUrlClick(String url) {
                // Every URL is consumed by returning true. The click is reported and the ad closed
                // only when a callback exists.
                if (adCallback != null) {
                    adCallback.onAdClicked(url);
                    finish();
                }
                return true;
            }
        });
        if (adConfig.isAdChoiceEnabled()) {
            AdChoiceView adChoiceView = new AdChoiceView(this);
            adChoiceView.setAdChoiceCallBack(this);
            // -2 is WRAP_CONTENT, and with no gravity set the view sits at the top start corner.
            rootLayout.addView(adChoiceView, -2, -2);
        }
        if (adCallback != null) {
            // Fires on every setupAdViews call with a callback, including after onNewIntent.
            adCallback.onAdShown();
        }
        closeButton = new CloseButton(this);

        // The close button is 25 dp square, pinned top-right, and added last so it draws above the
        // web view and the AdChoice view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                DpUtil.dpToPx(this, 25.0F), DpUtil.dpToPx(this, 25.0F));
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        closeButton.setLayoutParams(params);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rootLayout.addView(closeButton);
    }

    @Override
    public int getPrivacyCode() {
        // Without privacy data, the code and level fall back to 0 and the URL to an empty string.
        return adPrivacy != null ? adPrivacy.getCode() : 0;
    }

    @Override
    public int getPrivacyLevel() {
        return adPrivacy != null ? adPrivacy.getLevel() : 0;
    }

    @Override
    public String getPrivacyUrl() {
        return adPrivacy != null ? adPrivacy.getUrl() : "";
    }

    @Override
    public void onAdChoiceClick() {
        if (adPrivacy != null) {
            PrivacyReporter.getInstance().report(adPrivacy.getId());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After onSaveInstanceState this destroy is a recreation. Returning here keeps the cached
        // web view and the registered callback for the new instance to find by creative id.
        if (stateSaved) {
            return;
        }
        if (adCallback != null) {
            adCallback.onAdClosed();
        }
        if (adCreative != null) {
            // Both entries are keyed by creative id, so once they are removed a later showing must
            // build a new web view.
            WebViewCache.getInstance().removeWebView(adCreative.getCreativeId());
            InterstitialCallbackRegistry.getInstance().removeCallback(adCreative.getCreativeId());
        }
        if (webView != null) {
            // Child views are removed before destroy, and the field is cleared so nothing uses the
            // destroyed view.
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

}
