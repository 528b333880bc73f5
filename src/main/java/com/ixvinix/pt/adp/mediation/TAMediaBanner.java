/*
 * Adapts a TWMAdView banner to AdMob's custom-event banner interface. requestBannerAd picks a
 * size, creates the view and attaches a TWMAdBannerListenerBridge that holds this object as its
 * AdListener. The bridge later calls onReceiveAd or onFailedToReceiveAd here with itself as the
 * Ad, and those methods forward to the AdMob listener stored weakly at request time. Every
 * callback goes through getCustomEventBannerListener, so once destroy clears the reference, or the
 * listener is collected, events are dropped silently.
 */
package com.ixvinix.pt.adp.mediation;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.ixvinix.pt.adp.mediation.bridge.TWMAdBannerListenerBridge;
import com.ixvinix.pt.adp.view.TWMAdView;
import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;

public class TAMediaBanner implements CustomEventBanner, AdListener {

	private final static String TAG = TAMediaBanner.class.getSimpleName();
	/**
	 * Set on each request, replacing any earlier one; it is weak so this adapter does not keep the
	 * AdMob listener alive.
	 */
	private WeakReference<CustomEventBannerListener> customEventBannerListenerRef;

	@Override
	public void destroy() {
		customEventBannerListenerRef = null;
	}

	@Override
	public void requestBannerAd(CustomEventBannerListener bannerlistener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Object extra) {
			Log.d(TAG, "requestBannerAd(label="+label+",serverParameter="+serverParameter+",extra=" + extra +")");
			customEventBannerListenerRef = new WeakReference<CustomEventBannerListener>(bannerlistener);
			// Returns null when none of the listed standard sizes fits the requested size, and
			// that case is reported as a failure straight away.
			final AdSize bestAdSize = adSize.findBestSize(AdSize.BANNER, AdSize.IAB_BANNER, AdSize.IAB_LEADERBOARD, AdSize.IAB_MRECT, AdSize.IAB_WIDE_SKYSCRAPER);
			if(bestAdSize == null) {
				bannerlistener.onFailedToReceiveAd();
				return;
			}
			// Builds a WIDTHxHEIGHT key; for example, a 300x250 size gives "300x250", and the
			// lookup below then asks for the enum constant BANNER_300x250.
			final String _bestAdSize = new StringBuilder(String.valueOf(bestAdSize.getWidth())).append("x").append(bestAdSize.getHeight()).toString();
			Log.d(TAG, "_bestAdSize=" + _bestAdSize);
			TWMAdView.AdSize twmAdSize;
			try {
				twmAdSize = TWMAdView.AdSize.valueOf("BANNER_" + _bestAdSize);
			}catch(IllegalArgumentException e) {
				// valueOf throws when no constant has that name; a 120x600 key then maps to
				// BANNER_110x700, and any other unmatched key maps to BANNER_640x100.
				if(_bestAdSize.equals("120x600"))
					twmAdSize = TWMAdView.AdSize.BANNER_110x700;
				else
					twmAdSize = TWMAdView.AdSize.BANNER_640x100;
			}
			TWMAdView twmAdView = new TWMAdView(activity);
			// The bridge keeps a reference to this view so that onReceiveAd can hand it to AdMob.
			twmAdView.setTWMAdViewListener(new TWMAdBannerListenerBridge(TAMediaBanner.this, twmAdView));
			twmAdView.activeAd(serverParameter, label, false, twmAdSize);
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Only the bridge set up in requestBannerAd carries the view; any other Ad is treated as
		// an invalid request.
		if(ad instanceof TWMAdBannerListenerBridge) {
			CustomEventBannerListener customEventBannerListener = getCustomEventBannerListener();
			if(customEventBannerListener != null) {
				TWMAdBannerListenerBridge listenerBridge = (TWMAdBannerListenerBridge) ad;
				customEventBannerListener.onReceivedAd(listenerBridge.getTWMAdView());
			}
		}
		else
			onFailedToReceiveAd(ad, AdRequest.ErrorCode.INVALID_REQUEST);
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		CustomEventBannerListener customEventBannerListener = getCustomEventBannerListener();
		if(customEventBannerListener != null)
			customEventBannerListener.onFailedToReceiveAd();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		CustomEventBannerListener customEventBannerListener = getCustomEventBannerListener();
		if(customEventBannerListener != null)
			customEventBannerListener.onDismissScreen();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		CustomEventBannerListener customEventBannerListener = getCustomEventBannerListener();
		if(customEventBannerListener != null)
			customEventBannerListener.onLeaveApplication();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		CustomEventBannerListener customEventBannerListener = getCustomEventBannerListener();
		if(customEventBannerListener != null) {
			// An opened screen is reported to AdMob first as a click, then as the screen being
			// presented.
			customEventBannerListener.onClick();
			customEventBannerListener.onPresentScreen();
		}
	}

	private CustomEventBannerListener getCustomEventBannerListener() {
		// Null when no request has run yet, after destroy, or once the listener has been garbage
		// collected.
		return customEventBannerListenerRef == null ? null : customEventBannerListenerRef.get() == null ? null : customEventBannerListenerRef.get();
	}

}
