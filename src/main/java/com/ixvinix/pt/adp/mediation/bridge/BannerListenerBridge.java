/*
 * A minimal Ad implementation that only keeps a weak reference to an AdMob AdListener. Loading and
 * stopping do nothing, and isReady reports the protected flag, which stays false unless a subclass
 * changes it.
 */
package com.ixvinix.pt.adp.mediation.bridge;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;

import java.lang.ref.WeakReference;

public class BannerListenerBridge implements Ad{

	protected boolean isReady = false;
	protected WeakReference<AdListener> adMobListener;
	
	public BannerListenerBridge(AdListener adMobListener) {
		this.setAdListener(adMobListener);
	}

	@Override
	public boolean isReady() {
		return isReady;
	}

	@Override
	public void setAdListener(AdListener adMobListener) {
		this.adMobListener = new WeakReference<AdListener>(adMobListener);
	}
	
	@Override
	public void loadAd(AdRequest adRequest) {}

	@Override
	public void stopLoading() {}
}
