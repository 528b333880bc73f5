package com.Rennovio.Adon.SDK;

/**
 * String helpers
 *
 */
public class VTimeSDKStringUtils {
	/**
	 * true for null, empty or whitespace only
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
