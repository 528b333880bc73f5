/*
 * Adapts a Tnk interstitial to MoPub's custom-event interstitial contract. loadInterstitial checks
 * the server extras, asks TnkSession to prepare an ad for the placement, and relays Tnk's load,
 * show, failure and close callbacks to the stored MoPub listener. showInterstitial reuses the
 * activity and placement saved during loading, so it depends on a prior load having set them.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;

import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.Map;

public class TnkAdInterstitial extends CustomEventInterstitial {

	/**
	 * Server-extras key whose non-empty value selects the Tnk placement.
	 */
	public static final String PLACEMENT_ID_KEY = "placement_id";
	
	private CustomEventInterstitialListener mInterstitialListener;
	private Activity mActivity;
	private String mPlacementId;
	
	@Override
	protected void loadInterstitial(Context context,
			CustomEventInterstitialListener customEventInterstitialListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras) {
	
		mInterstitialListener = customEventInterstitialListener;
		
		// A missing or empty placement is reported as a configuration error, and the SDK is not
		// contacted.
		if ( extrasAreValid( serverExtras )) {
			mPlacementId = serverExtras.get( PLACEMENT_ID_KEY );
			// The Tnk prepare and show calls take an Activity, so the context is cast and kept for
			// showInterstitial.
			mActivity = (Activity)context;
			
			TnkSession.prepareInterstitialAd( mActivity, mPlacementId, new TnkAdListener() {
				
				@Override
				public void onShow() {
					mInterstitialListener.onInterstitialShown();
				}
				
				@Override
				public void onLoad() {
					mInterstitialListener.onInterstitialLoaded();
				}
				
				@Override
				public void onFailure( int errCode ) {
					// -1 : no ad available
					if ( errCode == -1 ) {
						mInterstitialListener.onInterstitialFailed( MoPubErrorCode.NETWORK_NO_FILL );
					}
					else {
						// Any code other than -1, for example 3, is reported as an internal error.
						mInterstitialListener.onInterstitialFailed( MoPubErrorCode.INTERNAL_ERROR );
					}
				}
				
				@Override
				public void onClose(int type) {
					// The close type is ignored, so every kind of close is reported as a
					// dismissal.
					mInterstitialListener.onInterstitialDismissed();
				}
			});
		}
		else {
			mInterstitialListener.onInterstitialFailed( MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR );
		}
	}

	@Override
	protected void showInterstitial() {
		TnkSession.showInterstitialAd( mActivity, mPlacementId );
	}

	@Override
	protected void onInvalidate() {

	}
	
	/**
	 * True only when the key maps to a string of at least one character; an absent key gives null
	 * and fails.
	 */
	private boolean extrasAreValid( Map<String, String> serverExtras ) {
		String keyId = serverExtras.get( PLACEMENT_ID_KEY );
		return keyId != null && keyId.length() > 0;
	}
}
