/*
 * Partial stand-in for src/main/java/com/quavotor/alarmmon/api/MalangAPI.java, which stays left out until the
 * backend client (issue 4) brings it in; then this file goes. It holds only the members that the alarm files and
 * Shop call. There is no backend here yet: getShop answers as the client does with no shop cached (nothing caches
 * one before the client is in), and updateUserInfo fails.
 */
package com.quavotor.alarmmon.api;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.api.scheme.User;

import java.util.Locale;

public class MalangAPI
{
	public static void getShop(final Context context, final MalangCallback<Shop> listener, boolean bUpdate) {
		listener.onException(0, null);
	}

	public static void updateUserInfo(Context context, User user, final MalangCallback<User> listener)
	{
		if (listener != null)
			listener.onException(0, null);
	}

	public static String getString(JsonObject json) {
		String result = "";
		String country = "en";
		Locale locale = Locale.getDefault();
		try {
			if (TextUtils.isEmpty(locale.getLanguage())) {
				result = json.get(country).getAsString();
			} else {
				country = locale.getLanguage().toLowerCase();
				if ("zh".equalsIgnoreCase(country)) {
					country = "cn";
					String c = Locale.getDefault().getCountry();
					if (!"cn".equalsIgnoreCase(c)) {
						country = "tw";
					}
				}
				if (json.has(country)) {
					result = json.get(country).getAsString();
				} else {
					country = "en";
					result = json.has(country) ? json.get(country).getAsString() : result;
				}
			}
		} catch (Exception e) {
		}
		result = result.replace("\n", "<br>");
		result = Html.fromHtml(result).toString();
		return result;
	}

	public static String getString(JsonObject json, String country) {
		String result = "";
		try {
			if (TextUtils.isEmpty(country)) {
				result = json.get("en").getAsString();
			} else {
				country = country.toLowerCase();
				if (json.has(country)) {
					result = json.get(country).getAsString();
				} else {
					country = "en";
					result = json.has(country) ? json.get(country).getAsString() : result;
				}
			}
		} catch (Exception e) {
		}
		return Html.fromHtml(result).toString();
	}
}
