/*
 * Adapts a Mineto SDK native ad to MoPub's native custom event. The inner ad class creates the
 * media and icon views up front and builds the choice view only once the SDK reports a load. It
 * then passes itself to the MoPub listener. Its getters read text and the icon URL from the SDK
 * object, and clicks and impressions go back through the base class's notify methods. destroy
 * releases the SDK object; the getters and registerViewForInteraction dereference it, so they rely
 * on destroy not having run.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talralin.gdpr.ADXGDPR;
import com.mineto.MinetoAdError;
import com.mineto.MinetoSDK;
import com.mineto.nativead.AdChoiceView;
import com.mineto.nativead.MediaView;
import com.mineto.nativead.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Native adapter. It checks the extras, initialises the SDK once, then hands off to
 * MineToAdxNativeAd, which starts loading as soon as it is constructed.
 */
public class MineToNative extends CustomEventNative {

    private static final String APP_KEY = "app_key";
    private static final String PLACEMENT_ID = "placement_id";
    /**
     * Static and separate from the banner and interstitial flags, so this adapter runs its own
     * consent and init step once.
     */
    public static boolean IS_SDK_INITIALIZED = false;

    @Override
    protected void loadNativeAd(
            @NonNull final Context context,
            @NonNull final CustomEventNativeListener customEventNativeListener,
            @NonNull final Map<String, Object> localExtras,
            @NonNull final Map<String, String> serverExtras) {

        if (extrasAreValid(serverExtras)) {

            String appKey = serverExtras.get(APP_KEY);
            String placementId = serverExtras.get(PLACEMENT_ID);

            if (!IS_SDK_INITIALIZED) {
                IS_SDK_INITIALIZED = true;
                // Authorization is off only for the denied ordinal; any other result turns it on.
                if (ADXGDPR.getResultGDPR(context) == ADXGDPR.ADXConsentState.ADXConsentStateDenied.ordinal()) {
                    /*개인정보 동의를 받지않은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(false);
                } else {
                    /*개인정보 동의를 받은 유저일 경우*/
                    MinetoSDK.getInstance().setPrivacyAuthorization(true);
                }
                MinetoSDK.getInstance().init(context.getApplicationContext(), appKey);
            }

            // No reference is kept here; the new object reaches MoPub only through
            // onNativeAdLoaded or is reported through onNativeAdFailed.
            new MineToAdxNativeAd(context, placementId, customEventNativeListener);
        } else {
            customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
        }
    }

    private boolean extrasAreValid(final Map<String, String> serverExtras) {
        return serverExtras != null && serverExtras.containsKey(APP_KEY) && serverExtras.containsKey(PLACEMENT_ID);
    }

    /**
     * Holds one SDK native ad plus the views MoPub asks for, and forwards SDK events to the MoPub
     * listener or to the base class.
     */
    static class MineToAdxNativeAd extends ADXMediaViewNativeAd {

        private com.mineto.nativead.NativeAd mNativeAd = null;
        private MediaView mMediaView;
        private ImageView mIconView;
        private AdChoiceView mAdChoicesView;

        public MineToAdxNativeAd(final Context context, String placementId, final CustomEventNativeListener customEventNativeListener) {

            mMediaView = new MediaView(context);
            mIconView = new ImageView(context);
            // Fills its parent so the icon image takes whatever size the layout gives the icon
            // slot.
            mIconView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mNativeAd = new com.mineto.nativead.NativeAd(context.getApplicationContext(), placementId);
            mNativeAd.setNativeAdListener(new NativeAdListener() {
                @Override
                public void onAdLoaded(com.mineto.nativead.NativeAd nativeAd) {
                    // Built only after a successful load, so getAdChoiceView returns null until
                    // then.
                    mAdChoicesView = new AdChoiceView(context, mNativeAd);
                    customEventNativeListener.onNativeAdLoaded(MineToAdxNativeAd.this);
                }

                @Override
                public void onError(com.mineto.nativead.NativeAd nativeAd, MinetoAdError minetoAdError) {
                    // Every SDK error maps to NETWORK_NO_FILL.
                    customEventNativeListener.onNativeAdFailed(NativeErrorCode.NETWORK_NO_FILL);
                }

                @Override
                public void adImpression(com.mineto.nativead.NativeAd nativeAd) {
                    notifyAdImpressed();
                }

                @Override
                public void adClicked(com.mineto.nativead.NativeAd nativeAd) {
                    notifyAdClicked();
                }
            });

            mNativeAd.loadAd();
        }

        @Override
        public void prepare(View view) {

        }

        @Override
        public void clear(@NonNull View view) {
            // Only the click listener on the given view is removed; nothing is released on the SDK
            // ad.
            view.setOnClickListener(null);
        }

        @Override
        public void destroy() {
            // Nulling the field makes a second destroy harmless but means later getter calls would
            // dereference null.
            if (mNativeAd != null) {
                mNativeAd.destroy();
                mNativeAd = null;
            }
        }

        @Override
        public String getTitle() {
            return mNativeAd.getAdTitle();
        }

        @Override
        public String getText() {
            return mNativeAd.getAdDescription();
        }

        @Override
        public String getCallToAction() {
            return mNativeAd.getCTAText();
        }

        @Override
        public String getAdvertiserName() {
            return mNativeAd.getRecommend();
        }

        @Override
        public void registerViewForInteraction(View parentView) {
            List<View> viewList = new ArrayList<View>();
            viewList.add(parentView);
            // The parent view is both the container and the only clickable view registered, while
            // the media view is passed separately.
            mNativeAd.registerViewForInteraction(parentView, mMediaView, viewList);
        }

        @Override
        public void unregisterViewForInteraction(View parentView) {
            // Mirrors clear: only the parent's click listener is dropped.
            parentView.setOnClickListener(null);
        }

        @Override
        public View getAdChoiceView() {
            return mAdChoicesView;
        }

        @Override
        public View getAdIconView() {
            // With a non-null URL the image load starts on each call, into the same icon view;
            // with null the view is returned empty.
            if (mNativeAd.getAdIconURL() != null) {
                NativeImageHelper.loadImageView(mNativeAd.getAdIconURL(), mIconView);
            }
            return mIconView;
        }

        @Override
        public View getMediaView() {
            return mMediaView;
        }
    }
}
