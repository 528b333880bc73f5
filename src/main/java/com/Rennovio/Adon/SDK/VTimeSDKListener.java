/*
 * Callbacks a host implements to learn whether an ad or user-info request succeeded or failed.
 */
package com.Rennovio.Adon.SDK;

/**
 * Callback Interface for SDK
 * 
 */
public interface VTimeSDKListener {

	/**
	 * Called when an ad is loaded successfully.
	 */
	void onReceiveAd(VTimeSDKAdView adView);

	/**
	 * Called when the VTimeSDKAdView loads the ad unsuccessfully.
	 */
	void onFailedToReceiveAd(VTimeSDKAdView adView);
	
	void onRecevieUserInfo(VTimeSDKAdView adView);
	
	void onFailToRecevieUserInfo(VTimeSDKAdView adView);
}
