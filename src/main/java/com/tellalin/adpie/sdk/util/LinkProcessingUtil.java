/*
 * Opens a URL in an external browser, trying Chrome first. Any call made within VALIDATION_TIME of
 * the previous accepted call is dropped, so repeated taps open one page.
 */
package com.tellalin.adpie.sdk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tellalin.adpie.sdk.AdPieSDK;

public class LinkProcessingUtil {
	public static final String TAG = LinkProcessingUtil.class.getSimpleName();

	private static final long VALIDATION_TIME = 500; // ms
	/**
	 * Shared by all callers in the process: the time of the last call that passed the check, or 0
	 * before any.
	 */
	private static long sLastClickTime = 0;

	/**
	 * Description: Open link in Chrome, or in any other browser if Chrome is not installed
	 * 
	 * @param context
	 * @param url
	 */
	public static boolean goToBrowser(Context context, String url) {
		// For example, calls at 1000 ms and 1300 ms give 300 < 500, so the second call returns
		// false.
		if((SystemClock.elapsedRealtime() - sLastClickTime) < VALIDATION_TIME) {
			return false;
		}
		// The time is stamped before the URL is checked, so an empty URL still starts a new
		// window.
		sLastClickTime = SystemClock.elapsedRealtime();

		boolean result = false;
		if((TextUtils.isEmpty(url)) == false) {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);

				if(AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
					AdPieLog.d(TAG, ":::clickEvent:::browser open : " + url);
				}

				intent.setData(Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setPackage("com.android.chrome");
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					// If Chrome is missing, clearing the package lets the system pick any app that
					// handles the URL. If that also fails, the outer catch leaves the result
					// false.
					intent.setPackage(null);
					context.startActivity(intent);
				}
				result = true;
			} catch(Exception e) {
				if(AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
					AdPieLog.e(TAG, e);
				}
			}
		}
		return result;
	}

}
