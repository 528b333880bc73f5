/*
 * Base for the TWM bridges: an Ad whose load and stop calls do nothing. It holds the AdMob
 * AdListener weakly, plus a ready flag that subclasses set through setIsReady once an ad arrives.
 */
package com.ixvinix.pt.adp.mediation.bridge;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

import java.lang.ref.WeakReference;

public class ListenerBridge implements Ad {

	private boolean isReady = false;
	private WeakReference<AdListener> adMobListenerRef;

	public ListenerBridge(AdListener adMobListener) {
		this.setAdListener(adMobListener);
	}

	@Override
	public boolean isReady() {
		return isReady;
	}

	@Override
	public void setAdListener(AdListener adMobListener) {
		this.adMobListenerRef = new WeakReference<AdListener>(adMobListener);
	}

	@Override
	public void loadAd(AdRequest adRequest) {}

	@Override
	public void stopLoading() {}
	
	public AdListener getAdMobListener() {
		// Null if no listener was given or it has been collected, so callers check before use.
		return adMobListenerRef == null ? null : (adMobListenerRef.get() == null ? null : adMobListenerRef.get());
	}
	
	public void setIsReady(boolean isReady) {
		this.isReady = isReady;
	}
}
