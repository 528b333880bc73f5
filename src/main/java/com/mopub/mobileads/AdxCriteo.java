/*
 * Reads a JSON asset that lists Criteo ad units, turns each entry into a banner or interstitial
 * unit, and initializes the Criteo SDK with the whole list. Each of the three sections is
 * optional. Any exception from opening, reading or parsing the asset is caught and printed, so
 * initialization is skipped and the caller carries on. The shared Criteo instance this sets up is
 * the one the bid loaders in this package fetch through Criteo.getInstance().
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import com.criteo.publisher.Criteo;
import com.criteo.publisher.model.AdSize;
import com.criteo.publisher.model.AdUnit;
import com.criteo.publisher.model.BannerAdUnit;
import com.criteo.publisher.model.InterstitialAdUnit;
import com.mopub.common.logging.MoPubLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AdxCriteo {

    public static void initializeCriteo(Activity activity) {

        try {
            final String filePath = "adx_criteo.json";
            InputStream inputStream = activity.getAssets().open(filePath);
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8.
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();

            String jsonString = new String(buffer, "UTF-8");

            // An empty asset returns early, leaving Criteo uninitialized.
            if(TextUtils.isEmpty(jsonString)) {
                return;
            }


            // Create a new JSONObject
            JSONObject jsonObject = new JSONObject(jsonString);

            List<AdUnit> adUnitList = new ArrayList<>();

            if(jsonObject.has("banners")) {
                // Each banner entry needs a string adunit and integer width and height; an entry
                // with width 320 and height 50 becomes a BannerAdUnit with an AdSize of 320 by 50.
                for (int bannersI = 0 ; bannersI < jsonObject.getJSONArray("banners").length() ; bannersI++) {
                    JSONObject bannersJSON = jsonObject.getJSONArray("banners").getJSONObject(bannersI);

                    String adUnitString = bannersJSON.getString("adunit");
                    int width = bannersJSON.getInt("width");
                    int height = bannersJSON.getInt("height");

                    adUnitList.add(new BannerAdUnit(adUnitString, new AdSize(width, height)));
                }

            }

            if(jsonObject.has("interstitials")) {
                for (int interstitialsI = 0 ; interstitialsI < jsonObject.getJSONArray("interstitials").length() ; interstitialsI++) {
                    JSONObject interstitialsJSON = jsonObject.getJSONArray("interstitials").getJSONObject(interstitialsI);

                    String adUnitString = interstitialsJSON.getString("adunit");

                    adUnitList.add(new InterstitialAdUnit(adUnitString));
                }
            }

            // Entries under natives need only an adunit and are added as InterstitialAdUnit, just
            // like the interstitial entries.
            if(jsonObject.has("natives")) {
                for (int nativesI = 0 ; nativesI < jsonObject.getJSONArray("natives").length() ; nativesI++) {
                    JSONObject nativesJSON = jsonObject.getJSONArray("natives").getJSONObject(nativesI);

                    String adUnitString = nativesJSON.getString("adunit");

                    adUnitList.add(new InterstitialAdUnit(adUnitString));
                }
            }

            final String criteoPubId = "CRITEO_PUBLISHER_ID";

            // The builder gets the application context, the publisher id string and the collected
            // units, with debug logging on; init() performs the setup.
            Criteo.Builder builder = new Criteo.Builder(activity.getApplication(), criteoPubId)
                .adUnits(adUnitList)
                .debugLogsEnabled(true);
            builder.init();

            MoPubLog.d("ADXLibrary init Criteo success");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
