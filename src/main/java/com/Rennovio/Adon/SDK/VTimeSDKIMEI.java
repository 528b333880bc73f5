package com.Rennovio.Adon.SDK;

import android.content.Context;
import android.provider.Settings;

/**
 * Class for the device id
 *
 */
public class VTimeSDKIMEI {
	/**
	 * The device's id: Android keeps the IMEI from apps since Android 10, so this is the ANDROID_ID
	 */
	public static String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
