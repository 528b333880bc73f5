package com.talralin.ads.mediation.nativeads;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The assets and tracking URLs of an in-house bid response; a missing asset is null.
 */
public class NativeAdData {
    private final JSONObject mBidResponse;

    public NativeAdData(JSONObject bidResponse) {
        mBidResponse = bidResponse;
    }

    public ArrayList<String> getTrackingImpUrls() {
        return getUrls("imp_urls");
    }

    public ArrayList<String> getTrackingClkUrls() {
        return getUrls("clk_urls");
    }

    public String getTitle() {
        return mBidResponse.optString("title", null);
    }

    public String getDescription() {
        return mBidResponse.optString("description", null);
    }

    public String getIconImageUrl() {
        return mBidResponse.optString("icon_url", null);
    }

    public String getMainImageUrl() {
        return mBidResponse.optString("image_url", null);
    }

    public String getCallToAction() {
        return mBidResponse.optString("cta", null);
    }

    public String getLink() {
        return mBidResponse.optString("link", null);
    }

    public String getOptoutLink() {
        return mBidResponse.optString("optout_link", null);
    }

    public String getOptoutImageUrl() {
        return mBidResponse.optString("optout_image_url", null);
    }

    private ArrayList<String> getUrls(String key) {
        ArrayList<String> urls = new ArrayList<>();
        JSONArray array = mBidResponse.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            urls.add(array.optString(i));
        }
        return urls;
    }
}
