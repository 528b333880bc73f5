/*
 * Static SDK settings: a version string, a JSON error code, and ad and user endpoints that each
 * switch to a development URL when the debug flag passed in is true.
 */
package com.Rennovio.Adon.SDK;

import org.apache.http.cookie.Cookie;

/**
 * A class for configurate the VTimeSDK 
 * 
 */
public class VTimeSDKConfig {
	
	/**
	 * Debug mode 
	 */
	public static final boolean debug = false;
	
	public static final String VTimeVersion = "1.5";
	public static final int JSONERROR = 400;

	/**
	 * Where ad requests go; a host (or a test) may point it at another server
	 */
	public static String adServer = "http://api.adserver.example/index15.php";

	/**
	 * The production URL is read from the mutable adServer field on every call, so changing it
	 * affects later requests.
	 */
	public static String getAdReq(boolean debug){

		if(debug){
			return "http://dev-server.example:81/api/index1.php";
		}else {
			return adServer;
		}
	}	
	
	public static String getUserReq(boolean debug){
		if (debug) {
			return "http://dev-server.example:81/frontend/loginApi.php";
		}else {
			return "http://adserver.example/frontend/loginApi.php";
		}
	}
	
	/**
	 * Set by VTimeSDKIOUtils.saveCookie when a PHPSESSID cookie is received; null until then.
	 */
	public static Cookie PHPSESSID= null;
}
