/* Stand-in for the Cauly ad SDK (a vendor jar, not served): only the members the app calls. */
package com.fsn.cauly;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Custom-rendered ads of an app code: requestAdData fetches the creative the network ("cauly")
 * serves for it as one ad item (id, title, subtitle, image, linkUrl, image_content_type), which
 * the app draws itself and reports shown with sendImpressInform. A failure code of 200 means no
 * ad.
 */
public class CaulyCustomAd {
    public static final int NO_AD = 200;
    public static String OPTOUT_URL = "https://ads.example/cauly/optout";
    private final Context mContext;
    private CaulyCustomAdListener mListener;
    private CaulyAdInfo mAdInfo;
    private List<HashMap<String, Object>> mAdsList;

    public CaulyCustomAd(Context context) {
        mContext = context;
    }

    public void setCustomAdListener(CaulyCustomAdListener listener) {
        mListener = listener;
    }

    public void setAdInfo(CaulyAdInfo adInfo) {
        mAdInfo = adInfo;
    }

    public void requestAdData(int type, int count) {
        AdInventory.Creative creative = AdInventory.request("cauly", mAdInfo.appCode, "type=" + type + " count=" + count);
        AdInventory.post(() -> {
            if (creative == null) {
                mListener.onFailedAd(NO_AD, "no ad");
                return;
            }
            HashMap<String, Object> item = new HashMap<>();
            item.put("id", mAdInfo.appCode + "-1");
            item.put("title", creative.title);
            item.put("subtitle", creative.text);
            item.put("image", creative.imageUrl);
            item.put("linkUrl", creative.clickUrl);
            item.put("image_content_type", "image");
            mAdsList = new ArrayList<>();
            mAdsList.add(item);
            mListener.onLoadedAd(true);
        });
    }

    public List<HashMap<String, Object>> getAdsList() {
        return mAdsList;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The network's page where the user opts out of the ad's targeting.
     */
    public String getOptoutUrl(String appCode, String adId) {
        return Uri.parse(OPTOUT_URL).buildUpon().appendQueryParameter("app_code", appCode).appendQueryParameter("id", adId).toString();
    }

    public void sendImpressInform(String adId) {
        AdInventory.request("cauly", mAdInfo.appCode, "impression " + adId);
    }
}
