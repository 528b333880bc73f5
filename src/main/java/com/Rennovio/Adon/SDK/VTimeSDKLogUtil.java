package com.Rennovio.Adon.SDK;

import android.util.Log;

/**
 * Class for the SDK's log output
 *
 */
public class VTimeSDKLogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
