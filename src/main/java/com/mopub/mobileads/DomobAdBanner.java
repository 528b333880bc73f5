/*
 * Adapts a Domob 320x50 banner to MoPub's custom-event banner interface. loadBanner builds the
 * view and starts one request. The listener forwards Domob's click, failure and loaded events to
 * the MoPub listener, and the remaining callbacks do nothing.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import cn.domob.android.ads.AdEventListener;
import cn.domob.android.ads.AdManager;
import cn.domob.android.ads.AdView;

import java.util.Map;

class DomobAdBanner extends CustomEventBanner {

	private AdView mDomobAdView;
	private CustomEventBannerListener mBannerListener;
	
	@Override
	protected void loadBanner(final Context context,
			CustomEventBannerListener list, Map<String, Object> localExtras,
			Map<String, String> serverExtras) {
		
		mBannerListener = list;
		
		// The context is cast to Activity, so loadBanner throws ClassCastException if it receives
		// any other context.
		mDomobAdView = new AdView((Activity) context, "YOUR_DOMOB_PUBLISHER_ID", "YOUR_DOMOB_BANNER_PLACEMENT_ID");
		mDomobAdView.setAdEventListener(new AdEventListener(){

			@Override
			public void onAdClicked(AdView adView) {
				mBannerListener.onBannerClicked();
			}

			@Override
			public void onAdFailed(AdView adView, AdManager.ErrorCode errorCode) {
				// Every Domob error code is reported to MoPub as the same INTERNAL_ERROR.
				mBannerListener.onBannerFailed(MoPubErrorCode.INTERNAL_ERROR);
			}

			@Override
			public void onAdOverlayDismissed(AdView adView) {
				
			}

			@Override
			public void onAdOverlayPresented(AdView adView) {
				
			}

			@Override
			public Context onAdRequiresCurrentContext() {
				return context;
			}

			@Override
			public void onEventAdReturned(AdView adView) {
				// The field, not the adView argument, is handed to MoPub as the banner view.
				mBannerListener.onBannerLoaded(mDomobAdView);
			}

			@Override
			public void onLeaveApplication(AdView adView) {
				
			}
			
		});
		
		mDomobAdView.setAdSize("320x50");
		// With refresh turned off, Domob loads only the single ad requested below.
		mDomobAdView.setRefreshable(false);
		mDomobAdView.requestAdForAggregationPlatform();
		
	}
	
	@Override
	protected void onInvalidate() {
		
	}
}
