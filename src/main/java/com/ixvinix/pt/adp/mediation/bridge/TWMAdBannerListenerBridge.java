/*
 * Receives TWMAdView events and re-raises them on the AdMob AdListener given to the constructor.
 * It passes itself as the Ad, so the listener can get the view back through getTWMAdView. On
 * success, or on the one-argument failure, it first clears itself as the view's listener before
 * notifying AdMob.
 */
package com.ixvinix.pt.adp.mediation.bridge;

import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.ixvinix.pt.adp.view.ErrorCode;
import com.ixvinix.pt.adp.view.TWMAdView;
import com.ixvinix.pt.adp.view.TWMAdViewListener;

import java.lang.ref.WeakReference;

public class TWMAdBannerListenerBridge extends ListenerBridge implements TWMAdViewListener{

	private WeakReference<TWMAdView> twmAdViewRef;
	
	public TWMAdBannerListenerBridge(AdListener adMobListener, TWMAdView twmAdView) {
		super(adMobListener);
		this.twmAdViewRef = new WeakReference<TWMAdView>(twmAdView);
	}

	@Override
	public void onReceiveAd(View view) {
		this.releaseTWMAdViewListener();
		// Marks this Ad ready before the listener sees it, so isReady is already true inside
		// onReceiveAd.
		super.setIsReady(true);
		AdListener adMobListener = super.getAdMobListener();
		if(adMobListener != null)
			adMobListener.onReceiveAd(this);
	}

	/**
	 * A failure without an error code is always reported to AdMob as NETWORK_ERROR.
	 */
	public void onFailedToReceiveAd(View view) {
		this.releaseTWMAdViewListener();
		AdListener adMobListener = super.getAdMobListener();
		if(adMobListener != null)
			adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR);
	}

	private void releaseTWMAdViewListener() {
		TWMAdView twmAdView = this.getTWMAdView();
		if(twmAdView != null)
			twmAdView.setTWMAdViewListener(null);
	}
	
	public TWMAdView getTWMAdView() {
		// Null once the view has been collected, since only a weak reference is kept.
		return twmAdViewRef == null ? null : (twmAdViewRef.get() == null ? null : twmAdViewRef.get());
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
				// Any other TWM error code is reported as NETWORK_ERROR.
				default: 
					adMobListener.onFailedToReceiveAd(this, AdRequest.ErrorCode.NETWORK_ERROR); break;
			}
			
		}
	}
}
