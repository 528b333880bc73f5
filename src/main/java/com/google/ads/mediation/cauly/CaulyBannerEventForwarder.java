/*
 * Receives the Cauly SDK's callbacks for one banner request and reports the outcome to the
 * mediation banner listener. On a load it takes the first entry of the SDK's ad list and copies it
 * into an AdItem. It then builds either a WebView banner for HTML content or an ImageView banner,
 * and wires clicks and a privacy icon to the system browser. SDK failures, an empty list and a
 * non-chargeable ad outside test mode all become onAdFailedToLoad with a mediation error code. The
 * SDK ad given to the constructor is read back for its ad list, context and opt-out URL.
 */
package com.google.ads.mediation.cauly;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.talralin.library.standard.R;
import com.talralin.util.ADXLogUtil;
import com.fsn.cauly.CaulyBrowserUtil;
import com.fsn.cauly.CaulyCustomAd;
import com.fsn.cauly.CaulyCustomAdListener;
import com.fsn.cauly.ImageCacheManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import java.util.HashMap;
import java.util.List;

public class CaulyBannerEventForwarder implements CaulyCustomAdListener {
    private CustomEventBannerListener mBannerListener;

    private CaulyCustomAd mCaulyCustomAd;
    private String mAppCode;
    private boolean mTestMode;

    public CaulyBannerEventForwarder(CustomEventBannerListener bannerListener, CaulyCustomAd customAd, String appCode, boolean testMode) {
        mBannerListener = bannerListener;
        mCaulyCustomAd = customAd;
        mAppCode = appCode;
        mTestMode = testMode;
    }

    @Override
    public void onShowedAd() {
    }

    /**
     * Non-chargeable ads are rejected unless test mode is on.
     */
    @Override
    public void onLoadedAd(boolean isChargeableAd) {

        // Example: with isChargeableAd false and mTestMode false, control goes to the final else
        // and reports ERROR_CODE_NO_FILL; if either flag is true, the ad list is read.
        if (isChargeableAd || mTestMode) {

            List<HashMap<String, Object>> items = mCaulyCustomAd.getAdsList();


            // A null or empty list is treated as no fill; only the first entry is used, and any
            // others are ignored.
            if (items != null && items.size() > 0) {

                final AdItem adItem = convertToAdItem(items.get(0));
                // Null only when a map value could not be cast to String, since convertToAdItem
                // catches that and returns null.
                if (adItem == null) {
                    ADXLogUtil.logEvent("Cauly", "Banner", "Failure, Ad Item is Invalid");

                    if (mBannerListener != null) {
                        mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    }
                    return;
                }
                View bannerView;

                // Only the exact value html selects the WebView layout; a null or any other
                // content type falls through to the image layout.
                if ("html".equals(adItem.image_content_type)) {
                    bannerView = View.inflate(mCaulyCustomAd.getContext(), R.layout.cauly_banner_webview, null);

                    WebView webview = (WebView) bannerView.findViewById(R.id.webbanner);
                    // JavaScript is enabled so the HTML creative loaded from adItem.image can run
                    // scripts, and the wide viewport makes the WebView honour the page's viewport
                    // width.
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.setVerticalScrollBarEnabled(false);
                    webview.setHorizontalScrollBarEnabled(false);
                    webview.getSettings().setUseWideViewPort(true);
                    webview.loadUrl(adItem.image);
                    // A touch listener is used here instead of a click listener, and returning
                    // true consumes every touch, so the WebView never handles it itself; only the
                    // finger-up event opens linkUrl and reports the click and the exit from the
                    // app.
                    webview.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            int Action = event.getAction();
                            if (Action == MotionEvent.ACTION_UP) {
                                ADXLogUtil.logEvent("Cauly", "Banner", "Click");
                                CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), adItem.linkUrl);

                                if (mBannerListener != null) {
                                    mBannerListener.onAdClicked();
                                    mBannerListener.onAdLeftApplication();
                                }
                            }

                            return true;
                        }
                    });
                } else {
                    bannerView = View.inflate(mCaulyCustomAd.getContext(), R.layout.cauly_banner_view, null);

                    ImageView imgview = (ImageView) bannerView.findViewById(R.id.image);
                    // Concatenating with an empty string passes the text null, rather than a null
                    // reference, when the map had no image.
                    ImageCacheManager.getInstance(mCaulyCustomAd.getContext()).setImageBitmap("" + adItem.image, imgview);
                    bannerView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ADXLogUtil.logEvent("Cauly", "Banner", "Click");
                            CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), adItem.linkUrl);

                            if (mBannerListener != null) {
                                mBannerListener.onAdClicked();
                                mBannerListener.onAdLeftApplication();
                            }
                        }
                    });
                }

                // Both layouts must contain an imagePrivacy view. Its click opens the opt-out page
                // for this app code and ad id, and it reports only leaving the app, not a click.
                View imagePrivacy = bannerView.findViewById(R.id.imagePrivacy);
                imagePrivacy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CaulyBrowserUtil.openBrowser(mCaulyCustomAd.getContext(), mCaulyCustomAd.getOptoutUrl(mAppCode, adItem.id));

                        if (mBannerListener != null) {
                            mBannerListener.onAdLeftApplication();
                        }
                    }
                });

                ADXLogUtil.logEvent("Cauly", "Banner", "Success");

                if (mBannerListener != null) {
                    mBannerListener.onAdLoaded(bannerView);
                }

                mCaulyCustomAd.sendImpressInform(adItem.id);

            } else {
                ADXLogUtil.logEvent("Cauly", "Banner", "Failure, Ad List is Empty");

                if (mBannerListener != null) {
                    mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        } else {
            ADXLogUtil.logEvent("Cauly", "Banner", "Failure, isChargeableAd == false");

            if (mBannerListener != null) {
                mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        }
    }

    /**
     * Receiving a failed response callback.
     * There are some error cases, please refer to the error message in this callback.
     */
    @Override
    public void onFailedAd(int errorCode, String errorMsg) {
        // Example: code 500 with message timeout logs Failure, 500(timeout); code 200 or -200 logs
        // Failure, 200 (NO FILL) and drops the message.
        String log = "Failure, " + errorCode + (errorCode != 200 && errorCode != -200 ? "(" + errorMsg + ")" : " (NO FILL)");
        ADXLogUtil.logEvent("Cauly", "Banner", log);

        if (mBannerListener != null) {
            // Maps SDK codes to mediation codes: 200 and -200 mean no fill, 400 an invalid
            // request, and every other code an internal error.
            switch (errorCode) {
                case -200:
                case 200:
                    mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                    break;
                case 400:
                    mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    break;
                default:
                    mBannerListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                    break;
            }
        }

    }

    /**
     * Receiving an click event from a banner ad view.
     */
    @Override
    public void onClikedAd() {
        // Reports both a click and leaving the app, the same pair the view's own click handlers
        // send.
        ADXLogUtil.logEvent("Cauly", "Banner", "Click");

        if (mBannerListener != null) {
            mBannerListener.onAdClicked();
            mBannerListener.onAdLeftApplication();
        }
    }

    /**
     * Copies the known string keys from one SDK ad map. A missing key gives a null field, while a
     * value of another type raises ClassCastException, which is caught so the method returns null.
     */
    private AdItem convertToAdItem(HashMap<String, Object> map) {
        try {
            AdItem item = new AdItem();
            item.id = (String) map.get("id");
            item.title = (String) map.get("title");
            item.subtitle = (String) map.get("subtitle");
            item.icon = (String) map.get("icon");
            item.image = (String) map.get("image");
            item.linkUrl = (String) map.get("linkUrl");
            item.image_l = (String) map.get("image_l");
            item.image_r = (String) map.get("image_r");
            item.image_content_type = (String) map.get("image_content_type");

            return item;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Plain holder for one ad's fields as strings; within this class only id, image, linkUrl and
     * image_content_type are read.
     */
    private class AdItem {
        public String id;
        public String title;
        public String subtitle;
        public String description;
        public String icon;
        public String image;
        public String image_l;
        public String image_r;
        public String image_content_type;
        public String linkUrl;

        public AdItem() {

        }
    }
}
