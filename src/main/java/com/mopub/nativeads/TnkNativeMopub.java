/*
 * Loads a Tnk native ad for MoPub's native pipeline. loadNativeAd checks that a placement key is
 * present, prepares a NativeAdItem through TnkSession, and on load wraps it in TnkNativeAd, a
 * StaticNativeAd filled from the item's icon, cover image, title and description. When MoPub
 * renders it, prepare turns off clicks on the views that getAllChildren collects, makes the root
 * clickable and attaches the item to the root; destroy detaches it.
 */
package com.mopub.nativeads;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;
import com.tnkfactory.ad.TnkSession;

import java.util.ArrayList;
import java.util.Map;

public class TnkNativeMopub extends CustomEventNative {

	private static final String PLACEMENT_KEY = "placement_id";
	
	/**
	 * Assigned only when the extras pass the check.
	 */
	NativeAdItem mNativeAdItem;
	
	@Override
	protected void loadNativeAd(@NonNull Context context,
			@NonNull final CustomEventNativeListener customEventNativeListener,
			@NonNull Map<String, Object> localExtras,
			@NonNull Map<String, String> serverExtras) {
		if ( extrasAreValid( serverExtras )) {
			String placement = serverExtras.get( PLACEMENT_KEY );
			mNativeAdItem = TnkSession.prepareNativeAd(context, placement, 6, new NativeAdListener() {
				
				// Holds the wrapper built in the most recent onLoad.
				private TnkNativeAd mNativeAd;
				
				@Override
				public void onShow() {
				}
				
				@Override
				public void onLoad(NativeAdItem nativeAdItem) {
					mNativeAd = new TnkNativeAd( nativeAdItem );
					customEventNativeListener.onNativeAdLoaded(mNativeAd);
				}
				
				@Override
				public void onFailure(int errorCode) {
					// Every Tnk error code is reported as an empty response.
					customEventNativeListener.onNativeAdFailed(NativeErrorCode.EMPTY_AD_RESPONSE);
				}
				
				@Override
				public void onClick() {
				}
			});
			mNativeAdItem.prepareAd();
		}
		else {
			customEventNativeListener.onNativeAdFailed(NativeErrorCode.NATIVE_ADAPTER_CONFIGURATION_ERROR);
		}
	}
	
	private boolean extrasAreValid( Map<String, String> serverExtras ) {
		// Only the presence of the key is checked, so an empty placement value passes.
		return serverExtras != null && serverExtras.containsKey( PLACEMENT_KEY );
	}

	/**
	 * Walks the view tree depth-first: a non-group gives a list of just itself, and for a group
	 * each child adds the group followed by that child's own results. For a group G with leaf
	 * children A and B the result is [G, A, G, B]; a group with no children gives an empty list.
	 */
	private ArrayList<View> getAllChildren(View v) {

	    if (!(v instanceof ViewGroup)) {
	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        return viewArrayList;
	    }
	    ArrayList<View> result = new ArrayList<View>();

	    ViewGroup vg = (ViewGroup) v;
	    for (int i = 0; i < vg.getChildCount(); i++) {

	        View child = vg.getChildAt(i);

	        ArrayList<View> viewArrayList = new ArrayList<View>();
	        viewArrayList.add(v);
	        viewArrayList.addAll(getAllChildren(child));

	        result.addAll(viewArrayList);
	    }
	    return result;
	}
	
	class TnkNativeAd extends StaticNativeAd {

		private NativeAdItem mNativeAdItem;

		public TnkNativeAd(@NonNull NativeAdItem nativeAdItem) {
			mNativeAdItem = nativeAdItem;

			setIconImageUrl( mNativeAdItem.getIconUrl() );
			setMainImageUrl( mNativeAdItem.getCoverImageUrl() );
			setTitle( mNativeAdItem.getTitle() );
			// The call-to-action text is a fixed label rather than a value from the ad item.
			setCallToAction( "더 알아보기" );
			setText( mNativeAdItem.getDescription() );
		}

		@Override
		public void prepare(View view) {
			ArrayList<View> childViews = getAllChildren( view );

			// The list contains the root itself whenever the root is a group with children, so the
			// root is also made unclickable here.
			for (int i = 0; i < childViews.size(); ++i) {
				childViews.get(i).setClickable( false );
			}
			
			// Restored after the loop so that the root stays clickable.
			view.setClickable(true);
			// The cast requires the rendered view to be a ViewGroup.
			mNativeAdItem.attachLayout((ViewGroup) view);
		}

		@Override
		public void destroy() {
			mNativeAdItem.detachLayout();
		}
	}
	
}
