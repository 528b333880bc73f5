/*
 * Fetches one native ad from the PubNative API and hands it to MoPub as a static native ad.
 * loadNativeAd checks the server extras and requires an advertising id. It then builds a GET URL
 * from device metadata and queues a Volley request. The first ad in the response is parsed by the
 * inner PubNativeStaticNativeAd, whose constructor fills the ad fields, registers beacons and
 * pre-caches images before it reports loaded or failed to the listener. The built ad then wires
 * its views to its impression tracker and click handler.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;

import com.mopub.common.ClientMetadata;
import com.mopub.network.Networking;
import com.mopub.volley.DefaultRetryPolicy;
import com.mopub.volley.Response;
import com.mopub.volley.VolleyError;
import com.mopub.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PubNativeNative extends CustomEventNative {
    private static final String APP_TOKEN = "app_token";
    private static final String ZONE_ID = "zone_id";
    /**
     * The PubNative native ad API (a setting: tests point it at a local server).
     */
    public static String apiUrl = "https://api.pubnative.net/api/v3/native";
    /**
     * Every request shares this policy: a 2500 ms initial timeout with Volley's default retry
     * count and backoff multiplier.
     */
    private static DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(
            2500,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    @Override
    protected void loadNativeAd(@NonNull final Context context, @NonNull final CustomEventNativeListener customEventNativeListener, @NonNull final Map<String, Object> localExtras, @NonNull final Map<String, String> serverExtras) {


        // Missing extras end with a configuration error and no network call.
        if (extrasAreValid(serverExtras)) {
            final String appToken = serverExtras.get(APP_TOKEN);
            final String zoneId = serverExtras.get(ZONE_ID);
            final ClientMetadata ci = ClientMetadata.getInstance();

            // Only device ids prefixed "ifa:" go on, and any other id fails at once without a
            // request. The prefix is stripped for the gid parameter, so "ifa:abc" is sent as
            // gid=abc.
            if( !ci.getDeviceId().startsWith("ifa:") )
            {
                customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNEXPECTED_RESPONSE_CODE);
                return;
            }

            // Locale.ENGLISH keeps the %d digits ASCII, and dnt is 1 when do-not-track is set and
            // 0 otherwise.
            final String url = String.format(
                    Locale.ENGLISH,
                    "%s?apptoken=%s&zoneid=%s&al=m&mf=revenuemodel&dnt=%d&os=android&osver=%s&devicemodel=%s&gid=%s",
                    apiUrl,
                    appToken,
                    zoneId,
                    ci.isDoNotTrackSet() ? 1 : 0,
                    ci.getDeviceOsVersion(),
                    ci.getDeviceModel(),
                    ci.getDeviceId().replace("ifa:", ""));

            JsonObjectRequest api_request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only the first element of "ads" is used. An empty or missing array
                        // throws into the catch below.
                        JSONObject json = response.getJSONArray("ads").getJSONObject(0);
                        // The constructor reports to the listener itself, after image caching, so
                        // the new object is not kept here. Any parse exception it throws also
                        // lands in the catch.
                        new PubNativeStaticNativeAd(context, json, new ImpressionTracker(context), new NativeClickHandler(context), customEventNativeListener);
                    } catch (Exception e) {
                        customEventNativeListener.onNativeAdFailed(NativeErrorCode.UNEXPECTED_RESPONSE_CODE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, including timeouts after all retries, are reported as
                    // SERVER_ERROR_RESPONSE_CODE.
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.SERVER_ERROR_RESPONSE_CODE);
                }
            });

            api_request.setRetryPolicy(mRetryPolicy);
            Networking.getRequestQueue().add(api_request);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    /**
     * Only the presence of the keys is checked, so empty or null values still pass.
     */
    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return (serverExtras != null
                && serverExtras.containsKey(APP_TOKEN)
                && serverExtras.containsKey(ZONE_ID));
    }

    class PubNativeStaticNativeAd extends StaticNativeAd {

        private final ImpressionTracker mImpressionTracker;
        private final NativeClickHandler mNativeClickHandler;

        public PubNativeStaticNativeAd(final Context context,
                                       final JSONObject jsonObj,
                                       final ImpressionTracker impressionTracker,
                                       final NativeClickHandler nativeClickHandler,
                                       final CustomEventNativeListener customEventNativeListener)
                throws Exception
        {
            super();
            mImpressionTracker = impressionTracker;
            mNativeClickHandler = nativeClickHandler;
            // A missing "link" throws. Each asset defaults to an empty string, so an absent asset
            // type leaves its field empty.
            String link = jsonObj.getString("link");
            String icon = "";
            String banner = "";
            String title = "";
            String description = "";
            String cta = "";

            int i = 0;
            // Types not listed are ignored, and when a type repeats, the last entry wins.
            for(i = 0; i < jsonObj.getJSONArray("assets").length(); i++)
            {
                JSONObject entry = jsonObj.getJSONArray("assets").getJSONObject(i);
                if (entry.getString("type").equals("icon")) icon = entry.getJSONObject("data").getString("url");
                if (entry.getString("type").equals("banner")) banner = entry.getJSONObject("data").getString("url");
                if (entry.getString("type").equals("title")) title = entry.getJSONObject("data").getString("text");
                if (entry.getString("type").equals("description")) description = entry.getJSONObject("data").getString("text");
                if (entry.getString("type").equals("cta")) cta = entry.getJSONObject("data").getString("text");
            }
            for(i = 0; i < jsonObj.getJSONArray("beacons").length(); i++)
            {
                JSONObject entry = jsonObj.getJSONArray("beacons").getJSONObject(i);
                // Beacons that are neither impression nor click are skipped.
                if( entry.getString("type").equals("impression") ) addImpressionTracker(entry.getJSONObject("data").getString("url"));
                else if( entry.getString("type").equals("click") ) addClickTracker(entry.getJSONObject("data").getString("url"));
            }

            setClickDestinationUrl(link);
            setIconImageUrl(icon);
            setMainImageUrl(banner);
            setTitle(title);
            setCallToAction(cta);
            setText(description);

            // Both URLs are queued for caching even when an asset was absent and the value is
            // empty.
            final List<String> imageUrls = new ArrayList<String>();
            imageUrls.add(banner);
            imageUrls.add(icon);

            // Success is reported only from this callback, so the ad reaches MoPub after its
            // images are cached.
            NativeImageHelper.preCacheImages(context, imageUrls, new NativeImageHelper.ImageListener() {
                @Override
                public void onImagesCached() {
                    customEventNativeListener.onNativeAdLoaded(PubNativeStaticNativeAd.this);
                }

                @Override
                public void onImagesFailedToCache(final NativeErrorCode errorCode) {
                    customEventNativeListener.onNativeAdFailed(errorCode);
                }
            });
        }

        @Override
        public void prepare(@NonNull final View view) {
            // Registers the view for impression tracking and click handling; clear undoes both for
            // the same view.
            mImpressionTracker.addView(view, this);
            mNativeClickHandler.setOnClickListener(view, this);
        }

        @Override
        public void clear(@NonNull final View view) {
            mImpressionTracker.removeView(view);
            mNativeClickHandler.clearOnClickListener(view);
        }

        @Override
        public void recordImpression(final View view) {
            notifyAdImpressed();
        }

        @Override
        public void handleClick(final View view) {
            // The click is reported before the destination link is opened.
            notifyAdClicked();
            mNativeClickHandler.openClickDestinationUrl(getClickDestinationUrl(), view);
        }

        @Override
        public void destroy() {
            mImpressionTracker.destroy();
        }
    }
}
