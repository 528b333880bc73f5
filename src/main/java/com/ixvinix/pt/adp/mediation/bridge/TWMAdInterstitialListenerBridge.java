/*
 * Plays the same role as the banner bridge, but for TWMAdViewInterstitial. It turns the view's
 * receive and failure events into AdMob AdListener calls with itself as the Ad, and clears itself
 * as the view's listener on success and on the one-argument failure. The view can be replaced
 * through setTWMAdView, which swaps the weak reference that releaseTWMAdViewListener uses.
 */
package com.ixvinix.pt.adp.mediation.bridge;

import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.ixvinix.pt.adp.view.ErrorCode;
import com.ixvinix.pt.adp.view.TWMAdViewInterstitial;
import com.ixvinix.pt.adp.view.TWMAdViewListener;

import java.lang.ref.WeakReference;

public class TWMAdInterstitialListenerBridge extends ListenerBridge implements TWMAdViewListener {

	private WeakReference<TWMAdViewInterstitial> twmAdViewInterstitialRef;

	public TWMAdInterstitialListenerBridge(AdListener adMobListener, TWMAdViewInterstitial twmAdView) {
		super(adMobListener);
		// Goes through the public setter, so construction and later replacement store the view the
		// same way.
		this.setTWMAdView(twmAdView);
	}

	public void setTWMAdView(TWMAdViewInterstitial twmAdView) {
		this.twmAdViewInterstitialRef = new WeakReference<TWMAdViewInterstitial>(twmAdView);
	}

	@Override
	public void onReceiveAd(View view) {
		releaseTWMAdViewListener();
		// Set before notifying, so the listener already sees isReady as true; TAMediaInterstitial
		// only forwards the success and does not read the view.
		super.setIsReady(true);
		AdListener adMobListener = super.getAdMobListener();
		if(adMobListener != null)
			adMobListener.onReceiveAd(this);
	}

	/**
	 * With no error code, the failure is reported as NETWORK_ERROR.
	 */
	public void onFailedToReceiveAd(View view) {
		this.releaseTWMAdViewListener();
		AdListener adMobListener = super.getAdMobListener();
		if(adMobListener != null)
			adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
	}

	private void releaseTWMAdViewListener() {
		TWMAdViewInterstitial twmAdViewInterstitial = this.getTWMAdViewInterstitial();
		if(twmAdViewInterstitial != null) {
			twmAdViewInterstitial.setTWMAdViewListener(null);
		}
	}

	public TWMAdViewInterstitial getTWMAdViewInterstitial() {
		// Null once the view is collected; releaseTWMAdViewListener then skips clearing the
		// listener.
		return twmAdViewInterstitialRef == null ? null : (twmAdViewInterstitialRef.get() == null ? null : twmAdViewInterstitialRef.get());
	}

	@Override
	public void onFailedToReceiveAd(View view, com.ixvinix.pt.adp.view.ErrorCode errorCode) {
		AdListener adMobListener = super.getAdMobListener();
		if(adMobListener != null) {
			// Map the TWM error code onto the AdMob one
			switch(errorCode) {
				case INTERNAL_ERROR: adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INTERNAL_ERROR); break;
				case INVALID_REQUEST: adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.INVALID_REQUEST); break;
				case NETWORK_ERROR: adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR); break;
				case NO_FILL: adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NO_FILL); break;
				// Unmapped TWM codes fall back to NETWORK_ERROR, matching the one-argument
				// failure.
				default: 
					adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR); break;
			}
			
		}
	}

}
