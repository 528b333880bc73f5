/*
 * Singleton that sends a signed JSON description of the device to the ad or user endpoint named by
 * VTimeSDKConfig and parses the JSON reply. On success it opens VTimeSDKAdWebInApp with the
 * returned url, width, height and a type extra. It reports the outcome through the VTimeSDKAdView
 * callbacks. The context kept from the first instance() call is cast to Activity both here and in
 * getJson, so it must be an Activity. Each requester stores its keys in fields before getJson
 * reads them.
 */
package com.Rennovio.Adon.SDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * <strong>廣告管理器</strong>
 * <button type="button" style="margin-left: 10px" class="btn btn-success"><span> API Basic Structure Class.</span></button>
 * <p><strong>請求類型：</strong>SDK內部請求專用
 *
 */

public final class VTimeSDKAdManager {
	/**
	 * Shared by every caller until remove() clears it.
	 */
	private static VTimeSDKAdManager instance = null;
	private Context context;
	private String licenseKey;
	private String secretKey;
	/**
	 * Only adRequester sets this, so userRequester sends whatever level the last ad request used,
	 * or 0 if there was none.
	 */
	private int inLevel = 0;

	private VTimeSDKAdManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first context is kept; contexts passed on later calls are ignored until remove()
	 * runs.
	 */
	public static VTimeSDKAdManager instance(Context context) {
		if (instance == null)
			instance = new VTimeSDKAdManager(context);
		return instance;
	}

	/**
	 * Clearing the static lets the next instance() call build a manager around a new context.
	 */
	public void remove() {
		instance = null;
		context = null;
	}

	/**
	 * The reply is read and parsed before this returns, and JSON or number-parsing exceptions
	 * propagate to the caller, which in VTimeSDKAdView only prints them.
	 */
	public void adRequester(VTimeSDKAdView AdView, String licenseKey,
			String secretKey, int inLevel) throws Exception {
		String text = null;
		this.licenseKey = licenseKey;
		this.secretKey = secretKey;
		this.inLevel = inLevel;
		// This must come after the three field assignments, because getJson reads licenseKey,
		// secretKey and inLevel.
		JSONObject json = getJson();
		VTimeSDKLogUtil.i("VTimeSDK", "送出的Json值：" + json.toString());
		text = VTimeSDKConfig.getAdReq(false);
		VTimeSDKIOUtils client = VTimeSDKIOUtils.instance();
		HttpResponse httpResp = client.connectJSONServer(json.toString(), text);
		JSONObject returnedJSON = encodeJson(httpResp);
		VTimeSDKLogUtil.i("VTimeSDK", "取得的Json值：" + returnedJSON.toString());
		// An empty "rc" is logged as code 400 and reported as a failed ad.
		if (returnedJSON == null || returnedJSON.getString("rc") == null
				|| returnedJSON.getString("rc").equals("")) {
			VTimeSDKServerUtil.printErrorLog(400);
			AdView.onFailedToReceiveAD();
			return;
		}
		// Any numeric rc other than 200 is logged with its own code; a non-numeric rc throws
		// NumberFormatException instead of calling the failure callback.
		if (Integer.parseInt(returnedJSON.getString("rc")) != 200) {
			VTimeSDKServerUtil.printErrorLog(Integer.parseInt(returnedJSON
					.getString("rc")));
			AdView.onFailedToReceiveAD();
			return;
		}
		String url = returnedJSON.getString("url") + "?vif="
				+ returnedJSON.getString("vif");
		int width = Integer.parseInt(returnedJSON.getString("width"));
		int height = Integer.parseInt(returnedJSON.getString("height"));
		String html = client.GetHttpString(url);
		// The cast throws ClassCastException if the stored context is not an Activity.
		Activity act = (Activity) context;
		Intent intent = new Intent(act, VTimeSDKAdWebInApp.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		bundle.putString("html", html);
		bundle.putString("type", "ad");
		intent.putExtras(bundle);
		context.startActivity(intent);
		// Success is reported once the activity start is requested, before the page has loaded.
		AdView.onReceiveAD();
	}

	/**
	 * Follows the same path as adRequester but checks "status" instead of "rc". The type "user" it
	 * sends makes the activity leave out its close button.
	 */
	public void userRequester(VTimeSDKAdView AdView, String licenseKey,
			String secretKey) throws Exception {
		String text = null;
		this.licenseKey = licenseKey;
		this.secretKey = secretKey;
		JSONObject json = getJson();
		VTimeSDKLogUtil.i("VTimeSDK", "送出的Json值：" + json.toString());
		text = VTimeSDKConfig.getUserReq(false);
		VTimeSDKIOUtils client = VTimeSDKIOUtils.instance();
		HttpResponse httpResp = client.connectJSONServer(json.toString(), text);
		JSONObject returnedJSON = encodeJson(httpResp);
		VTimeSDKLogUtil.i("VTimeSDK", "取得的Json值：" + returnedJSON.toString());
		// An empty status ends the request without calling either user-info callback.
		if (returnedJSON == null || returnedJSON.getString("status") == null
				|| returnedJSON.getString("status").equals("")) {
			return;
		}
		if (Integer.parseInt(returnedJSON.getString("status")) != 200) {
			VTimeSDKServerUtil.printErrorLog(Integer.parseInt(returnedJSON
					.getString("rc")));
			AdView.onFailReceiveUserInfo();
			return;
		}

		String url = returnedJSON.getString("url");
		int width = Integer.parseInt(returnedJSON.getString("width"));
		int height = Integer.parseInt(returnedJSON.getString("height"));
		// Parsed only to validate the field; the value is not used
		Integer.parseInt(returnedJSON.getString("IsHorizontal"));

		Activity act = (Activity) context;
		Intent intent = new Intent(act, VTimeSDKAdWebInApp.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		bundle.putString("type", "user");
		intent.putExtras(bundle);
		context.startActivity(intent);
		AdView.onReceiveUserInfo();

	}

	/**
	 * Builds the request body. ts is the current time in whole seconds, and sign is the lowercase
	 * MD5 hex of uid + secretKey + ts. A JSONException is only printed, so the object may come
	 * back partly filled.
	 */
	private JSONObject getJson() {
		JSONObject json = new JSONObject();
		VTimeSDKData vtsd = new VTimeSDKData((Activity) context);
		try {
			json.put("appkey", licenseKey);
			json.put("type", "json");
			json.put("uid", vtsd.getVtimei());
			json.put("wma", vtsd.getVtmacaddress());
			json.put("ver", "1.5");
			json.put("os", Build.VERSION.SDK);
			json.put("level", inLevel);
			json.put("platform", "Android" + vtsd.getVersion());
			json.put("deviceName", vtsd.getDeviceName());
			json.put("deviceHeight", vtsd.getVtscreenHeight());
			json.put("deviceWidth", vtsd.getVtscreenWidth());
			// Dividing by 1000 truncates milliseconds, so 1234567890123 ms becomes "1234567890".
			String ts = Long.toString(Calendar.getInstance()
					.getTimeInMillis() / 1000);
			json.put("ts", ts);
			json.put("sign",
					getMD5Str(vtsd.getVtimei() + this.secretKey + ts));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Joins every line of the body without newline characters, so the body must hold a single JSON
	 * object. Otherwise the JSONObject constructor throws.
	 */
	private JSONObject encodeJson(HttpResponse httpResp)
			throws IllegalStateException, IOException, JSONException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(httpResp
				.getEntity().getContent()));
		String line = br.readLine();
		while (line != null) {
			sb.append(line);
			line = br.readLine();
		}
		JSONObject returnedJSON = new JSONObject(sb.toString());
		return returnedJSON;
	}

	/**
	 * Hashes the bytes of str in the platform default charset. It returns an empty string if MD5
	 * is unavailable.
	 */
	private String getMD5Str(String str) {
		MessageDigest messageDigest = null;
		String reValue = "";
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(str.getBytes());
			byte[] byteArray = messageDigest.digest();
			reValue = toHexString(byteArray);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return reValue;
	}

	/**
	 * Emits two lowercase hex characters per byte, high nibble first: byte 0xA5 gives "a5", and a
	 * 16-byte MD5 digest gives 32 characters.
	 */
	private String toHexString(byte[] bytes) {
		char[] chars = new char[bytes.length * 2];
		for (int i = 0, j = 0; i < bytes.length; i++) {
			// Masking before the shift keeps the index within 0..15 even for negative byte values.
			int temp = (bytes[i] & 0xf0) >>> 4;// 高4位
			chars[j++] = HEX_DIGITS[temp];
			chars[j++] = HEX_DIGITS[bytes[i] & 0xf];// 低四位
		}
		StringBuilder sb = new StringBuilder(chars.length);
		return sb.append(chars).toString();
	}
	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

}
