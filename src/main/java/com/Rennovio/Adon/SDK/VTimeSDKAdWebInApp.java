/*
 * Activity that shows the ad or user page in a WebView. The WebView sits in a centred frame over a
 * translucent full-screen background. onCreate reads the url, width, height and type extras,
 * copies a cookie into the WebView's cookie store, sizes the frame from the given size scaled by
 * screen density, and loads the page. Only the "ad" type gets a close button. The back key first
 * leaves a full-screen custom view shown by the chrome client, and otherwise closes the activity.
 */
package com.Rennovio.Adon.SDK;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import java.net.URL;
import java.net.URLConnection;

/**
 * <p><strong>廣告於開發者APP上顯示的Activity</strong>
 * <button type="button" class="btn btn-info"><span>廣告於應用程式上顯示的<strong>Activity</strong></span></button>
 * <p><strong>請求類型：</strong>SDK內部請求專用
 */

public class VTimeSDKAdWebInApp extends Activity implements View.OnClickListener {

	String TAG = "VTimeSDKAdWebInApp";

	private int width;
	private int height;

	private View customView;
	private FrameLayout mainLayout;

	private WebView webView;
	private VTimeSDKAdWebInAppWebChromeClient adOnWebChromeClient;
	
	private FrameLayout adLayout;
	private String cookie;
	private String type;
	private Button button;
	final int MAX_DURATION = 300;


	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mainLayout = new FrameLayout(this);
		mainLayout.setBackgroundColor(0x8F000000);
		// 高度一定要全屏
		mainLayout.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		
		
		setContentView(mainLayout);
		webView = new WebView(this);
		button = new Button(this);


		
		
		// The starting intent must carry extras; without them, bundle is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getExtras();
		String url = bundle.getString("url");
		width = bundle.getInt("width");
		height = bundle.getInt("height");

		type = bundle.getString("type");
		VTimeSDKLogUtil.e(TAG, "url:" + url);

		// finish() only schedules closing, so the rest of onCreate still runs for a blank url.
		if (VTimeSDKStringUtils.isBlank(url))
			finish();

		webViewSetting();

			final String Host_url=url;
			// createInstance must run before the CookieSyncManager.getInstance() calls below.
			CookieSyncManager.createInstance(this);
			
			SharedPreferences preferences = getSharedPreferences("VTimeCookie",
					Activity.MODE_PRIVATE);
	        URL URL = null;
	        try {
				URL = new URL(Host_url);
				URLConnection  url2 = URL.openConnection();
				// Requests the response headers of the URL; their values are not used
				url2.getHeaderFields();
				
			} catch (Exception ex) {
			}
	    	// On the first run this stores the WebView's cookie for this URL and leaves the cookie
	    	// field null. Later runs read the stored value into the field handed to the web
	    	// client.
	    	if (preferences.getString("cookie", "").equals("")) 
			{
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("cookie", CookieManager.getInstance().getCookie(Host_url));
				editor.commit();
			}else
			{
				cookie = preferences.getString("cookie", "");
			}
	        	
			CookieSyncManager.getInstance().startSync();
			CookieSyncManager.getInstance().stopSync(); 
			// The cookie installed for the page comes from the static VTimeSDKIOUtils.cookie, not
			// from the preferences read above.
			CookieManager.getInstance().setCookie(Host_url,VTimeSDKIOUtils.cookie );
			CookieSyncManager.getInstance().sync(); 

		button.setBackgroundResource(android.R.drawable.btn_dialog);
		button.setOnClickListener(this);

		adOnWebChromeClient = new VTimeSDKAdWebInAppWebChromeClient(this,
				customView, mainLayout, webView,type);
		adOnWebChromeClient.setWebState(WebState.WEBVIEW);

		webView.setWebChromeClient(adOnWebChromeClient);
		webView.setWebViewClient(new VTimeSDKAdWebInAppWebClient(this,type,cookie));
		webView.setId(2001);
		webView.setBackgroundColor(0);

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		DisplayMetrics dm = new DisplayMetrics();
		float density = getResources().getDisplayMetrics().density;

		dm = new DisplayMetrics();
		density = getResources().getDisplayMetrics().density;

		// Scales the size from the extras by density, truncating to int. For example, 300x250 at
		// density 2 gives 600x500.
		width *= density;
		height *= density;

		// statusWidth holds the status bar height, and statusHeight is that height scaled by
		// width/height. This keeps the aspect ratio: a 50 px bar on 600x500 gives 60, so the frame
		// becomes 540x450.
		int statusWidth = getStatusBarHeight();
		int statusHeight = (int) (statusWidth * ((float) width / (float) height));

		FrameLayout.LayoutParams layout11 = new FrameLayout.LayoutParams(width
				- statusHeight, height - statusWidth);

		// The chrome client receives the same reduced frame size in pixels.
		adOnWebChromeClient.width = width - statusHeight;
		adOnWebChromeClient.height = height - statusWidth;

		adLayout = new FrameLayout(this);
		adLayout.setLayoutParams(layout11);
		// Setting gravity after setLayoutParams still takes effect, because this same params
		// object is passed again to addView below.
		layout11.gravity = Gravity.CENTER;

		FrameLayout.LayoutParams layout22 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		layout22.gravity = Gravity.CENTER;
		adLayout.addView(webView, layout22);
		
		webView.loadUrl(url);
		
		// Close button is a 30 dp square at the top right with a 5 px top margin.
		FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(
				(int) (density * 30), (int) (density * 30));
		layout.gravity = Gravity.RIGHT;
		layout.topMargin = 5;

		if(type.equals("ad"))adLayout.addView(button, layout);

		mainLayout.addView(adLayout, layout11);
	}

	/**
	 * Enables JavaScript, DOM and database storage, app cache and scripted windows, and turns off
	 * zoom. It must run after webView is created and before loadUrl.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void webViewSetting() {

		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setGeolocationEnabled(true);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// set caching
		webView.getSettings().setAppCacheEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * Always returns false, so keys are not consumed here. Back either hides the custom view and
	 * restores the WebView, or finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			if (adOnWebChromeClient.isCustomViewState()) {
				adOnWebChromeClient.onCustomViewHidden();
				adOnWebChromeClient.setWebState(WebState.WEBVIEW);
				mainLayout.removeView(customView);
				webView.setVisibility(View.VISIBLE);

			} else {
				finish();
			}

			break;
		}

		return false;
	}

	public enum WebState {
		CUSTOMVIEW, WEBVIEW
	};

	/**
	 * The close button clears the WebView cache, disk files included, before closing.
	 */
	@Override
	public void onClick(View view) {
		webView.clearCache(true);
		this.finish();
	}

	
	public void showAd() {
		
	}

	public static class CallBack {

		/**
		 * Throws ClassCastException unless act is a VTimeSDKAdWebInApp.
		 */
		public static void CallBackfunc(Activity act) {
			((VTimeSDKAdWebInApp) act).showAd();
		}
	}

	/**
	 * Returns 0 when the platform has no status_bar_height dimension, so the frame then keeps the
	 * full scaled size.
	 */
	public int getStatusBarHeight() {
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		
		return result;
	}
	
	

	@Override
    protected void onResume() {
         super.onResume();
         CookieSyncManager.getInstance().stopSync();
    }
	
	/**
	 * The WebView is detached from its parent before destroy() so it is no longer attached when it
	 * is torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adLayout.removeView(webView);
		webView.removeAllViews();
		webView.destroy();
		this.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Flushes cookies when the activity is paused; onResume stops the background sync again.
		CookieSyncManager.getInstance().sync(); 
	}
}
