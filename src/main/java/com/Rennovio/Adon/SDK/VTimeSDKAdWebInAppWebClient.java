/*
 * Runs an in-app ad WebView and watches its page loads. A watchdog timer, armed at each page
 * start, finishes the host activity if loading stalls. When a page completes, the page's script is
 * asked to run vtimeOpen. Navigations to custom schemes are intercepted; on "vtime.open", a JSON
 * payload held by the chrome client is reported to the shared listener, and the WebView is re-laid
 * centered at a density-scaled size with a close button. The timer field is shared by
 * onPageStarted, its task and onPageFinished.
 */
package com.Rennovio.Adon.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * WebViewClient for ad rendering
 *
 */
final class VTimeSDKAdWebInAppWebClient extends WebViewClient {
	private Activity activity;
	private String type;
	private Timer timer = null;  
	/**
	 * Watchdog delay in milliseconds, 15 000 ms.
	 */
	private long timeOut = 15 * 1000;  
	private WebView webView ; 

	public VTimeSDKAdWebInAppWebClient(Activity activity,String type,String id) {
		this.activity = activity;
		this.type     = type;

	}
	@Override  
	public void onPageStarted(android.webkit.WebView view, java.lang.String url, android.graphics.Bitmap favicon) {  
		// Kept so the timer task, which runs later on the UI thread, can read this view's
		// progress.
		this.webView = view;
		// Each new page start cancels the earlier watchdog first, so a redirect never leaves an
		// older timer running alongside the new one.
		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();  
		// closes the activity if the page has not finished loading within the timeout
		TimerTask tt = new TimerTask() {  

			@Override  
			public void run() {  
				activity.runOnUiThread(new Runnable()  
				{  
					public void run()  
					{  
						if(null != webView) {  
							// Progress still below 100 after the delay means the page never
							// completed, so the ad activity is closed and the timer stopped so the
							// task cannot fire again.
							if(webView.getProgress() < 100) {
								activity.finish();
								timer.cancel();  
								timer.purge(); 
									
							}
						}  
					}  
				});  
			}  
		};  
		// First run comes after timeOut, then it repeats every 1 ms until cancelled here or in
		// onPageFinished.
		timer.schedule(tt, timeOut, 1);  
	}
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		// Looks up the platform dimension by name; an id of 0 means it was not found, and the
		// height stays 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	} 

	@Override
	public void onLoadResource(WebView view, String url) {
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		if (type.equals("ad")) {
			// Only pages of type "ad" run the page's vtimeOpen function, with its result wrapped
			// in a JavaScript alert.
			view.loadUrl("javascript:alert(vtimeOpen())");
		}
		super.onPageFinished(view, url);
		// Stopping the watchdog here means a page that finished in time never closes the activity.
		timer.cancel();
		timer.purge(); 
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Each branch handles one scheme and the method always returns true, so the WebView never
		// loads on its own; the last branch loads other URLs explicitly.
		if (url.startsWith("tel:")) {
			activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
		}
		else if (url.startsWith("mailto:")) {
			String mailTo = url.replaceFirst("mailto:(//)?", "").trim(); 
			Intent it = new Intent(Intent.ACTION_SEND);
			it.setType("plain/text").putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});   
			activity.startActivity(it);
		}else if (url.startsWith("vtime.close")) {
			view.clearCache(true);
			activity.finish();
		}else if (url.startsWith("vtime.open")) {
			// The JSON comes from a static value on the chrome client, so it must already be set
			// when the page navigates to vtime.open.
			String jsonString = VTimeSDKAdWebInAppWebChromeClient.getString();
			try {
				JSONObject json = new JSONObject(jsonString);
				VTimeSDKListener vtListener = VTimeSDKAdView.vtListener;
				// status, width and height arrive as strings and are parsed; a missing key or
				// non-numeric value throws, and the catch below only prints it.
				if (Integer.parseInt(json.getString("status")) == 200) {
					vtListener.onReceiveAd(null);
					String jumpURL = json.getString("url");
					int width	   = Integer.parseInt(json.getString("width"));
					int height     = Integer.parseInt(json.getString("height"));		

					// The parent must be a FrameLayout or this cast throws; the view is detached
					// and re-added with new layout params.
					FrameLayout mainLayout = (FrameLayout) view.getParent();
					mainLayout.removeAllViews();
					view.loadUrl(jumpURL);
					DisplayMetrics dm = new DisplayMetrics();					
					dm = activity.getResources().getDisplayMetrics();
					// Example: width 300 and height 250 at density 2.0 give 600×500; a 50 px
					// status bar gives sbarw = (int)(50 × 600/500) = 60, so the frame is 540×450,
					// shrunk in the same ratio.
					width = (int)(width  * dm.density);
					height = (int)(height * dm.density);
					int sbarh = this.getStatusBarHeight();
					int sbarw = (int)(sbarh * ((float)width/height));
					
					android.widget.FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(width-sbarw, height - sbarh);
					frameParams.gravity = Gravity.CENTER;
					view.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
					mainLayout.addView(view,frameParams);					
					addColseButton(activity,mainLayout,view);

				}else {
					VTimeSDKServerUtil.printErrorLog(Integer.parseInt(json.getString("status")));
					vtListener.onFailedToReceiveAd(null);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (url.startsWith("vtime.jump")) {
		     Uri uri = Uri.parse(url.replaceFirst("vtime.jump://", "http://").trim());   
		     Intent  it  = new  Intent(Intent.ACTION_VIEW, uri);   
		     activity.startActivity(it);  
		}else {
			VTimeSDKLogUtil.e("VTimeSDKAdWebInApp url:",url);
			view.loadUrl(url);
		}
		return true;
	}


	/**
	 * Adds a 30 dp square button at the layout's right; tapping it clears the cache and finishes
	 * the activity, just as a vtime.close navigation does.
	 */
	private void addColseButton(Context context,FrameLayout layout,final WebView view) {
		DisplayMetrics dm = new DisplayMetrics();					
		dm = context.getResources().getDisplayMetrics();
		float i = dm.density;

		Button bt =new Button(context);
		bt.setBackgroundResource(android.R.drawable.btn_dialog);

		bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				view.clearCache(true);
				activity.finish();					
			}
		});
		FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams((int)(30 * i),(int) (30 * i));
		buttonParams.gravity  = Gravity.RIGHT;
		// The top margin is 5 raw pixels, not scaled by density like the button's size.
		buttonParams.topMargin= 5;
		layout.addView(bt, buttonParams);
	}
}
