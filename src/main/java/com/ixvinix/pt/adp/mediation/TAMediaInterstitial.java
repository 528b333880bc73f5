/*
 * Adapts a TWMAdViewInterstitial to AdMob's custom-event interstitial interface.
 * requestInterstitialAd stores the AdMob listener, creates the view with a
 * TWMAdInterstitialListenerBridge pointing back at this object, and starts loading. The bridge's
 * callbacks arrive here as AdListener events and are forwarded to the weakly held AdMob listener.
 * showInterstitial must come after a request, since before that no view exists and the call does
 * nothing.
 */
package com.ixvinix.pt.adp.mediation;

import android.app.Activity;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.ixvinix.pt.adp.mediation.bridge.TWMAdInterstitialListenerBridge;
import com.ixvinix.pt.adp.view.TWMAdViewInterstitial;
import com.ixvinix.pt.util.Log;

import java.lang.ref.WeakReference;

public class TAMediaInterstitial implements CustomEventInterstitial, AdListener {

	private final static String TAG = TAMediaInterstitial.class.getSimpleName();
	/**
	 * Weak reference to the interstitial view; twmAdView holds it strongly so it is not collected
	 * before showInterstitial.
	 */
	private WeakReference<TWMAdViewInterstitial> twmAdViewRef;
	private TWMAdViewInterstitial twmAdView;
	/**
	 * Read only through getCustomEventInterstitialListener; destroy sets it to null so that later
	 * callbacks are ignored.
	 */
	private WeakReference<CustomEventInterstitialListener> interstitialListenerRef;
	private WeakReference<Activity> activityRef;
	/**
	 * Kept only as weak references; each is read back once, right after being set, to start the
	 * load.
	 */
	private WeakReference<String> serverParameterRef;
	private WeakReference<String> labelRef;

	@Override
	public void destroy() {
		// Only the listener reference is dropped; the view stays held in twmAdView.
		interstitialListenerRef = null;
	}

	@Override
	public void onDismissScreen(Ad ad) {
		CustomEventInterstitialListener interstitialListener = getCustomEventInterstitialListener();
		if(interstitialListener != null)
				interstitialListener.onDismissScreen();
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		CustomEventInterstitialListener interstialListener = getCustomEventInterstitialListener();
		if(interstialListener != null)
			interstialListener.onFailedToReceiveAd();
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		CustomEventInterstitialListener interstitialListener = getCustomEventInterstitialListener();
		if(interstitialListener != null)
			interstitialListener.onLeaveApplication();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		CustomEventInterstitialListener interstitialListener = getCustomEventInterstitialListener();
		if(interstitialListener != null)
			interstitialListener.onPresentScreen();
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d(TAG, "onReceiveAd");
		// Only the bridge attached in requestInterstitialAd is accepted. Unlike the banner, no
		// view is passed on, because the interstitial is shown later through showInterstitial.
		if(ad instanceof TWMAdInterstitialListenerBridge) {
			CustomEventInterstitialListener interstialListener = getCustomEventInterstitialListener();
			if(interstialListener != null)
				interstialListener.onReceivedAd();
		}
		else
			onFailedToReceiveAd(ad, AdRequest.ErrorCode.INVALID_REQUEST);
	}

	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener interstitialListener, Activity activity, String label, String serverParameter, MediationAdRequest mediationAdRequest, Object extra) {
		Log.d(TAG, "requestInterstitialAd");
		interstitialListenerRef = new WeakReference<CustomEventInterstitialListener>(interstitialListener);
		activityRef = new WeakReference<Activity>(activity);
		serverParameterRef = new WeakReference<String>(serverParameter);
		labelRef = new WeakReference<String>(label);
		// The strong field is assigned before the weak reference is made, so the get calls below
		// cannot see a collected view.
		twmAdView = new TWMAdViewInterstitial(activityRef.get());
		twmAdViewRef = new WeakReference<TWMAdViewInterstitial>(twmAdView);
		twmAdViewRef.get().setTWMAdViewListener(new TWMAdInterstitialListenerBridge(TAMediaInterstitial.this, twmAdViewRef.get()));
		// Unlike the banner request, the third argument is true and no size is given.
		twmAdViewRef.get().activeAd(serverParameterRef.get(), labelRef.get(), true);
	}

	@Override
	public void showInterstitial() {
		Log.d(TAG, "showInterstitial");
		// Both checks make the call a no-op when no request has been made or the view is gone.
		if(twmAdViewRef != null) {
			TWMAdViewInterstitial twmAdViewInterstitial = twmAdViewRef.get();
			if(twmAdViewInterstitial != null) {
				twmAdViewInterstitial.show();
			}
		}
	}

	private CustomEventInterstitialListener getCustomEventInterstitialListener() {
		// Returns null before any request, after destroy, or once the listener has been collected.
		return interstitialListenerRef == null ? null : (interstitialListenerRef.get() == null ? null : interstitialListenerRef.get());
	}
}
