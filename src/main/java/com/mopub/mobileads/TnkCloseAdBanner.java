/*
 * Serves a Tnk native ad as a MoPub banner. loadBanner creates a NativeAdItem, and when it loads,
 * inflates tnk_ad_content, shows the cover image, hands the view to MoPub and attaches the item to
 * the inner parent layout. onInvalidate detaches the item and removes the view from its parent one
 * second later.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavotor.alarmmon.R;
import com.mopub.common.util.Views;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;

import java.util.Map;

/*package*/ class TnkCloseAdBanner extends CustomEventBanner {

	private CustomEventBannerListener mBannerListener;
	private NativeAdItem mAdItem;
	/**
	 * Set only in onLoad, so it stays null until an ad loads.
	 */
	private RelativeLayout mAdView;
	
	@Override
	protected void loadBanner(final Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

		mBannerListener = customEventBannerListener;
		mAdItem = new NativeAdItem(context, 3, new NativeAdListener() {
			
			@Override
			public void onLoad(NativeAdItem adItem) {
				mAdView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.tnk_ad_content, null);
				
				RelativeLayout parent = (RelativeLayout) mAdView.findViewById(R.id.parent);
				
				ImageView imageView = (ImageView) mAdView.findViewById(R.id.imageView);
				imageView.setImageBitmap(adItem.getCoverImage());
				
				// MoPub receives the view before the item is attached to the parent layout inside
				// it.
				if ( mBannerListener != null ) {
					mBannerListener.onBannerLoaded( mAdView );
					adItem.attachLayout( parent );
				}
			}
			
			@Override
			public void onShow() {
			}
			
			@Override
			public void onFailure(int errCode) {
				// Every error code is reported as no fill.
				mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}
			
			@Override
			public void onClick() {
				if ( mBannerListener != null ) {
					mBannerListener.onBannerClicked();
				}
			}
		});
		mAdItem.prepareAd();
		
		
	}

	@Override
	protected void onInvalidate() {
		// The null check keeps a repeated invalidation from detaching twice.
		if ( mAdItem != null ) {
			mAdItem.detachLayout();
			mAdItem = null;
		}
		// The Handler posts to the calling thread's looper, and the view is removed from its
		// parent 1000 ms after the item is detached.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Views.removeFromParent(mAdView);
			}
		}, 1000);
	}
}
