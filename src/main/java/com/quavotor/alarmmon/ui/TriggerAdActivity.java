/*
 * Shows a MoPub native ad while an alarm is ringing. onCreate makes the window title-less,
 * transparent and sized to its content, shows a loading dialog, builds one ViewBinder that both
 * the MoPub static and the Facebook renderers share, and requests an ad with keywords from
 * MopubUtils. On load the listener renders the ad into contentLayout through AdapterHelper and
 * closes the dialog, and a click on the ad finishes the activity; on failure it closes the dialog,
 * shows a toast and finishes.
 */
package com.quavotor.alarmmon.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Toast;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.util.MopubUtils;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

/**
* 알람이 울리는 중에 노출되는 광고 페이지 입니다.
*
* 광고 형식 : MoPub Native advanced ad
* 
*/
public class TriggerAdActivity extends BaseActivity {

	private static final String MOPUB_AD_UNIT_KEY = "YOUR_MOPUB_AD_UNIT_ID";
	
    private ViewGroup mContentLayout;
    private LoadingDialog mProgressDialog;
	
    /**
     * Built in onCreate before the request is made; onNativeLoad reads it to lay out the ad.
     */
    private ViewBinder viewBinder;
    
    private final MoPubNative.MoPubNativeNetworkListener moPubNativeListener = new MoPubNative.MoPubNativeNetworkListener() {
    	
    	@Override
    	public void onNativeLoad(NativeAd nativeAd) {
    		
    		AdapterHelper adapterHelper = new AdapterHelper(TriggerAdActivity.this, 0, 2);
    		View adView = adapterHelper.getAdView(null, mContentLayout, nativeAd, viewBinder);
    		nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
				@Override
				public void onImpression(View view) { }
				
				@Override
				public void onClick(View view) {
					// A click on the ad closes this screen.
					finish();
				}
			});
    		
    		// The dialog is closed only after the ad view has been added to the content layout.
    		mContentLayout.addView(adView);
    		dismissProgressDialog();
    	}
    	
    	@Override
    	public void onNativeFail(NativeErrorCode errorCode) {
    		dismissProgressDialog();
    		Toast.makeText(TriggerAdActivity.this, R.string.no_advertisement_shown, Toast.LENGTH_LONG).show();
    		// The activity closes itself after a failure, leaving the toast as the only thing
    		// shown.
    		finish();
    	};
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		setContentView(R.layout.activity_trigger_ad);
		
		// Set after the content view: full screen width, with the height following the ad layout.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		mProgressDialog = new LoadingDialog(this);
		mProgressDialog.show();
		
		MoPubNative moPubNative = new MoPubNative(this, MOPUB_AD_UNIT_KEY, moPubNativeListener);
        viewBinder = new ViewBinder.Builder(R.layout.layout_trigger_ad)
        		.mainImageId(R.id.image_description)
        		.iconImageId(R.id.image_icon)
                .titleId(R.id.text_title)
                .textId(R.id.text_description)
                .callToActionId(R.id.positiveButton)
                .privacyInformationIconImageId(R.id.image_privacy)
                .build();
        
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer( viewBinder );
        moPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
        
        // Both renderers use the same binder, so an ad from either source fills the same layout
        // ids.
        FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(viewBinder);
        moPubNative.registerAdRenderer( facebookAdRenderer );
        
        
        final RequestParameters requestParameters = new RequestParameters.Builder()
        		.keywords(MopubUtils.getKeywordString())
        		.build();
        moPubNative.makeRequest(requestParameters);
		
		mContentLayout = (ViewGroup) findViewById(R.id.contentLayout);
	}
	
	/**
	 * Called from both callbacks; it does nothing when the dialog is missing or already hidden.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
    		mProgressDialog.dismiss();
    	}
	}
}
