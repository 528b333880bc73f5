/*
 * Gathers device details: screen size from display metrics read once at construction, model and OS
 * release from Build, and IMEI and MAC address through helper classes, all behind a lazily created
 * shared instance.
 */
package com.Rennovio.Adon.SDK;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * class for collection data
 *
 */
public class VTimeSDKData {
	private int vtscreenWidth;
	private int vtscreenHeight;
	private String vtimei;
	private String vtmacaddress;
	private DisplayMetrics dm;
	private Context context;
	private static VTimeSDKData instance;
	
	/**
	 * The context must be an Activity or the cast throws; the first caller's context is kept and
	 * later arguments are ignored.
	 */
	public static VTimeSDKData instance(Context context){
		if (instance == null) {
			instance = new VTimeSDKData((Activity)context);
		}
		
		return instance;
	}
	
	public VTimeSDKData(Activity activity) {
		this.context = activity;
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}
	
	/*
	 * Get device model name
	 */
	public  String getDeviceName() {
	    return Build.MODEL; 
	}
	/*
	 * Get Screen Width
	 */
	public int getVtscreenWidth() {
		// Uses the metrics read in the constructor, so a later rotation or display change is not
		// reflected.
		vtscreenWidth = dm.widthPixels;
		return vtscreenWidth;
	}
	/*
	 * Get ScreenHeight
	 */
	public int getVtscreenHeight() {
		vtscreenHeight = dm.heightPixels;
		return vtscreenHeight;
	}
	/*
	 * Get device OS Version
	 */
	public String getVersion() {
		return android.os.Build.VERSION.RELEASE;
	}
	/*
	 * Get IMEI
	 */
	public String getVtimei(){
		vtimei = VTimeSDKIMEI.getIMEI(context);
		return vtimei;
	}
	/*
	 * Get Mac Address
	 */
	public String getVtmacaddress(){
		vtmacaddress = VTimeSDKMacAddress.macaddress(context);
		return vtmacaddress;
	}

}
