/*
 * Static client for a backend. Each public call builds a URL from mHttpUrl or mHttpsUrl, sends a
 * GET or a JSON POST through OkHttpRequest, parses the reply in an anonymous
 * MalangCallback<String>, and then hands a typed result to the caller's listener. Any reply that
 * carries a "user" object replaces the signed-in user through setCurrentUser, which keeps mUser,
 * the stored KeyUser property and AccountManager.CharacterList in step with the server. init must
 * run first so that mContext is set for those user reads and writes. News, banners and the shop
 * keep the last good reply as a property and reuse it offline, or for news for the rest of the
 * day. Parse failures are logged and usually reported as onException(0, null), so code 0 means the
 * reply was unusable, not an HTTP status.
 */
package com.quavotor.alarmmon.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Coupon;
import com.quavotor.alarmmon.api.scheme.EtcBanner;
import com.quavotor.alarmmon.api.scheme.EtcRecommendation;
import com.quavotor.alarmmon.api.scheme.GachaResult;
import com.quavotor.alarmmon.api.scheme.GachaRule;
import com.quavotor.alarmmon.api.scheme.Gift;
import com.quavotor.alarmmon.api.scheme.Message;
import com.quavotor.alarmmon.api.scheme.News;
import com.quavotor.alarmmon.api.scheme.Rank;
import com.quavotor.alarmmon.api.scheme.RewardLog;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.api.util.OkHttpRequest;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.ui.terms.AppTerms;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.NetworkUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class MalangAPI
{
	/**
	 * Keys inside the legacy BaasioPreferences store: the encrypted user JSON and the secret used
	 * as its decryption salt. getUserString reads both, and clearUserString wipes both.
	 */
	private static final String SHARED_PREFERENCE_NAME_USER_STRING = "baasio_user_data";
	private static final String SHARED_PREFERENCE_NAME_SECRET_UUID = "baasio_user_secret";
	/**
	 * Password passed to PBEKeySpec in decrypt. Every stored user string is decrypted with this
	 * same key material, and only the salt differs.
	 */
	private static final char[] SEKRIT = new String("<encryption-password>").toCharArray();
	/**
	 * Name of the SharedPreferences file that getPreference opens. It is a separate store from the
	 * CommonUtil properties that hold KeyUser and the cache keys.
	 */
	private static final String DEFAULT_PREFERENCES_NAME = "BaasioPreferences";

	/**
	 * Property key under which setCurrentUser stores the user as JSON text. An empty value means
	 * signed out and makes getCurrentUser fall back to the legacy encrypted store.
	 */
	private static final String KEY_USER = "KeyUser";

	/**
	 * One Gson instance shared by every request body and every reply parse in this class.
	 */
	private static Gson mGson = new Gson();
	/** The backend's bases: a setting (tests and the start command point both at a stand-in). */
	public static String mHttpUrl = "http://api.service.example";
	/**
	 * Account, purchase, reward, inbox and gacha-purchase calls are built on this base. Shop,
	 * news, banner, weather, gacha rule, gift list, ranking and terms calls use mHttpUrl.
	 */
	public static String mHttpsUrl = "https://api.service.example";
	/**
	 * Opened lazily by getPreference and reused afterwards, so the context passed on the first
	 * call decides which storage backs it.
	 */
	private static SharedPreferences mPreferences;
	/**
	 * Cached signed-in user. null means either not loaded yet or signed out, and getCurrentUser
	 * retries both stored copies on every call while it stays null.
	 */
	private static User mUser;
	/**
	 * Last Shop built by getShop; each successful build replaces it.
	 */
	private static Shop mShop;
	/**
	 * Application context kept so that user persistence works without a caller's context. It stays
	 * null until init runs with a non-null context.
	 */
	private static Context mContext;

	/**
	 * Must run before getCurrentUser or setCurrentUser are used. A null context is ignored and
	 * leaves any earlier context in place.
	 */
	public static void init(Context context)
	{
		if (context == null) return;
		// Keeping the application context instead of the given one stops this static field from
		// holding on to an Activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Lazily loads the user, first from the KeyUser JSON property and then from the legacy
	 * encrypted prefs through getUserString. Any failure, including the RuntimeException thrown by
	 * decrypt, leaves mUser null, so the next call tries again.
	 */
	public static User getCurrentUser()
	{
		if (mUser == null)
		{
			try
			{
				String strUser = CommonUtil.getProperty(mContext, KEY_USER, "");
				if (!TextUtils.isEmpty(strUser))
				{
					JsonObject usr = CommonUtil.getGson().fromJson(strUser, JsonObject.class);
					mUser = new User(usr);
				}
				else
				{
					// Reached only when KeyUser is empty, as after signOut or for a user saved
					// only in the older encrypted store. A user found here is cached in mUser but
					// is not copied into KeyUser.
					strUser = getUserString(mContext);
					if (!TextUtils.isEmpty(strUser))
					{
						JsonObject usr = CommonUtil.getGson().fromJson(strUser, JsonObject.class);
						mUser = new User(usr);
					}
				}

			}
			catch (Exception e)
			{
				mUser = null;
			}
		}

		return mUser;
	}

	/**
	 * Keeps the in-memory user, the KeyUser property and AccountManager.CharacterList consistent;
	 * every reply handler that receives a user goes through here. Passing null writes an empty
	 * string, which getCurrentUser treats as absent.
	 */
	public static void setCurrentUser(User user)
	{
		if (user == null)
		{
			CommonUtil.setProperty(mContext, KEY_USER, "");
		}
		else
		{
			CommonUtil.setProperty(mContext, KEY_USER, CommonUtil.getGson().toJson(user.getJsonObject()));
		}
		mUser = user;
		// Also runs for null, so the character list learns about a sign-out as well as a sign-in.
		AccountManager.CharacterList.fromUser(mContext, user);
	}

	/**
	 * Both stores must be cleared. setCurrentUser(null) empties KeyUser and clearUserString wipes
	 * the legacy prefs; without the second step, getCurrentUser would reload the old user from the
	 * legacy store.
	 */
	public static void signOut(Context context)
	{
		setCurrentUser(null);
		clearUserString(context);
	}

	/**
	 * A reply containing a "user" object makes the new account the current user before the
	 * listener is called. A reply without one, or one that fails to parse, is logged and reported
	 * as onException(0, null).
	 */
	public static void signUp(Context context, String id, String email, String password, final MalangCallback<User> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/signUp";
		JsonObject body = new JsonObject();
		body.addProperty("username", id);
		body.addProperty("email", email);
		body.addProperty("password", password);
		String sns_id = CommonUtil.getTypeSNSId(id);
		// If getTypeSNSId returns a non-empty value for the id, that value is sent as accountType;
		// every other id is registered as "Email".
		body.addProperty("accountType", TextUtils.isEmpty(sns_id) ? "Email" : sns_id);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null)
					{
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(getCurrentUser());
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("signUp : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Logs in with username and password. A reply's user becomes the current user before the
	 * listener runs, with the same success and failure handling as signUp.
	 */
	public static void signIn(Context context, String id, String password, final MalangCallback<User> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/signIn";
		JsonObject body = new JsonObject();
		body.addProperty("username", id);
		body.addProperty("password", password);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null)
					{
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(getCurrentUser());
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("signIn : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				// 403 and 404 are both folded into code 201, so a listener checks one value for
				// either case; every other code passes through unchanged. Example: a 404 arrives
				// as onException(201, exception).
				if (responseCode == 403 || responseCode == 404)
					listener.onException(201, exception);
				else
					listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Asks whether an id already has an account. The id is appended to the path as given, and the
	 * listener receives the reply's boolean "result".
	 */
	public static void isSignedUser(Context context, String id, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/isSignedUser/" + id;
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("isSignedUser : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Deletes the account on the server only. Nothing here clears the local user; the caller does
	 * that, for example through signOut.
	 */
	public static void signDrop(Context context, final String id, String password, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/deleteUser";
		JsonObject body = new JsonObject();
		body.addProperty("username", id);
		body.addProperty("password", password);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("signDrop : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Looks up the "username" stored for type_id, which is appended to the path as given. A reply
	 * without that field throws inside the try and is reported as onException(0, null).
	 */
	public static void getUserId(Context context, String type_id, final MalangCallback<String> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/getId/" + type_id;
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("username").getAsString());
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getUserId : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Refetches the current user's record and replaces the local copy. It calls getId on
	 * getCurrentUser() directly, so a user must be signed in before it is called.
	 */
	public static void updateUserInfo(Context context, final MalangCallback<User> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/getInfo/" + getCurrentUser().getId();
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null)
					{
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(getCurrentUser());
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("updateUserInfo : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Posts the given user's JSON as the update and stores the user the server returns. The
	 * listener is optional in this overload, and every path checks it for null before calling it.
	 */
	public static void updateUserInfo(Context context, User user, final MalangCallback<User> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/updateInfo";
		JsonObject param = user.getJsonObject();
		// A user object without a "password" field gets the password AccountManager holds, added
		// to the object returned by getJsonObject before it is serialised.
		if (!param.has("password")) param.addProperty("password", AccountManager.getUserPassword(context));
		OkHttpRequest.postJson(url, mGson.toJson(param), new MalangCallback<String>()
		{
				@Override
				public void onResponse(String data)
				{
					try
					{
						JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
						if (jsonObject.getAsJsonObject("user") != null)
						{
							setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
							if (listener != null)
								listener.onResponse(getCurrentUser());
						}
						else
						{
							if (listener != null)
								listener.onException(0, null);
						}
					}
					catch (Exception e)
					{
						ExceptionTrackingManager.log("updateUserInfo : " + data);
						ExceptionTrackingManager.logException(e);
						if (listener != null)
							listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception)
				{
					if (listener != null)
						listener.onException(responseCode, exception);
				}
		});
	}

	/**
	 * Sends the old and new password in one body. The listener receives the reply's "result", and
	 * a missing flag is reported as onException(0, null).
	 */
	public static void changePassword(Context context, String id, String password, String newPassword, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/changePassword";
		JsonObject body = new JsonObject();
		body.addProperty("username", id);
		body.addProperty("password", password);
		body.addProperty("new_password", newPassword);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("changePassword : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Requests a reset for the username and sends the lower-cased value of CommonUtil.getLocale as
	 * "country", like most calls here.
	 */
	public static void resetPassword(Context context, String id, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/resetPassword";
		JsonObject body = new JsonObject();
		body.addProperty("username", id);
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("resetPassword : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Posts the caller's JSON object unchanged as the report body and returns the reply's "result"
	 * flag.
	 */
	public static void sendProblemReport(Context context, JsonObject jsonObject, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/user/sendProblemReport";
		OkHttpRequest.postJson(url, mGson.toJson(jsonObject), new MalangCallback<String>()
		{
				@Override
				public void onResponse(String data)
				{
					try
					{
						JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
						listener.onResponse(jsonObject.get("result").getAsBoolean());
					}
					catch (Exception e)
					{
						ExceptionTrackingManager.log("sendProblemReport : " + data);
						ExceptionTrackingManager.logException(e);
						listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception)
				{
					listener.onException(responseCode, exception);
				}
		});
	}

	/**
	 * Reports one use of a monster by its enum name. "id" is added only when a user is signed in.
	 * The listener may be null, and in that case the reply is not parsed at all.
	 */
	public static void alarmIncrement(Context context, String enumName, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/shop/alarmIncrement";
		JsonObject body = new JsonObject();
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		body.addProperty("monsterEnumName", enumName);
		if (MalangAPI.getCurrentUser() != null)
			body.addProperty("id", MalangAPI.getCurrentUser().getId());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					if (listener != null)
					{
						JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
						listener.onResponse(jsonObject.get("result").getAsBoolean());
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("alarmIncrement : " + data);
					ExceptionTrackingManager.logException(e);
					if (listener != null)
						listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				if (listener != null)
					listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Unlike most calls here, a parse failure still ends in onResponse, carrying whatever monsters
	 * were added before the failure, possibly none. The listener therefore cannot tell an empty
	 * catalogue from a broken reply.
	 */
	public static void getRecommendMonsterList(Context context, final MalangCallback<List<Shop.Monster>> listener)
	{
		String country = CommonUtil.getLocale(context).toLowerCase();
		String os = "android";
		// Example: a locale of "KR" is lower-cased above and gives "?country=kr&os=android".
		String param = String.format("?country=%s&os=%s", country, os);
		String url = mHttpUrl + "/api/v1/shop/getRecommendMonsterList" + param;
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Shop.Monster> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					JsonArray array = jsonModel.getAsJsonArray("recommendList");
					for (JsonElement element : array)
					{
						list.add(new Shop.Monster(element.getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getRecommendMonsterList : " + data);
					ExceptionTrackingManager.logException(e);
				}

				listener.onResponse(list);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Reuses the saved reply when three things hold: the saved request URL equals this one, the
	 * saved reply is non-empty, and it was saved on the same calendar day. Otherwise it fetches,
	 * and stores the new URL, reply and time only on success.
	 */
	public static void getNews(final Context context, final MalangCallback<List<News>> listener)
	{
		final String url = mHttpUrl + "/api/v1/etc/getNews/" + CommonUtil.getLocale(context).toLowerCase();
		String prevNewsRequestUrl = CommonUtil.getProperty(context,"KeySeason3NewsRequestUrl", "");
		String prevNewsResponse = CommonUtil.getProperty(context,"KeySeason3NewsResponse", "");
		// A missing timestamp defaults to "0", the epoch, which never falls on today's date, so
		// the first call always goes to the network. A non-numeric value is caught below and also
		// forces a fetch.
		String prevNewsResponseTimeStamp = CommonUtil.getProperty(context,"KeySeason3NewsResponseTimeStamp", "0");
		final Calendar calCurrTime = Calendar.getInstance();
		boolean bSameResponseTime = false;
		Calendar calPrevTime = Calendar.getInstance();
		try
		{
			calPrevTime.setTimeInMillis(Long.valueOf(prevNewsResponseTimeStamp));
			// Compares year, month and day in the device's time zone. Example: a reply saved at
			// 23:50 is refetched at 00:10 the next day, even though only twenty minutes have
			// passed.
			if(calPrevTime.get(Calendar.YEAR) == calCurrTime.get(Calendar.YEAR) &&
					calPrevTime.get(Calendar.MONTH) == calCurrTime.get(Calendar.MONTH) &&
					calPrevTime.get(Calendar.DATE) == calCurrTime.get(Calendar.DATE))
				bSameResponseTime = true;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		if(url.equalsIgnoreCase(prevNewsRequestUrl) && !TextUtils.isEmpty(prevNewsResponse) && bSameResponseTime)
		{ // 이전에 응답받은 내용이 있고 요청한 URL이 같을 때 이전에 응답받은 내용을 뿌려줍니다.
			// Only replies with "result" true are ever saved below, so this branch rebuilds the
			// same article list the earlier fetch returned, without any request.
			final JsonObject jsonInit = mGson.fromJson(prevNewsResponse, JsonObject.class);
			List<News> listNews = new ArrayList<>();
			boolean nInitResult = jsonInit.get("result").getAsBoolean();
			if (nInitResult) {
				final JsonArray array = jsonInit.getAsJsonArray("articles");
				for (JsonElement element : array) {
					listNews.add(new News(element.getAsJsonObject()));
				}
				listener.onResponse(listNews);
			}
			else {
				listener.onException(0, null);
			}
		}
		else
		{ // 이전에 응답받은 내용이 없거나 요청한 URL이 다를 때 새로 서버에 요청합니다.
			OkHttpRequest.get(url, new MalangCallback<String>() {
				@Override
				public void onResponse(String data) {
					List<News> list = new ArrayList<>();
					try {
						JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
						boolean nResult = jsonModel.get("result").getAsBoolean();
						if (nResult) {
							JsonArray array = jsonModel.getAsJsonArray("articles");
							for (JsonElement element : array) {
								list.add(new News(element.getAsJsonObject()));
							}
							// The three properties are written only after every article has
							// parsed, so a failed reply never overwrites a good cached one. The
							// stored time is calCurrTime, taken when the request began, not when
							// the reply arrived.
							CommonUtil.setProperty(context,"KeySeason3NewsRequestUrl", url);
							CommonUtil.setProperty(context,"KeySeason3NewsResponse", data);
							CommonUtil.setProperty(context,"KeySeason3NewsResponseTimeStamp", String.valueOf(calCurrTime.getTimeInMillis()));
							listener.onResponse(list);
						}
						else {
							listener.onException(0, null);
						}
					} catch (Exception e) {
						ExceptionTrackingManager.log("getNews : " + data);
						ExceptionTrackingManager.logException(e);
						listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception) {
					listener.onException(responseCode, exception);
				}
			});
		}
	}

	/**
	 * Passes the raw reply text straight to the listener without parsing it. address is
	 * concatenated into the query exactly as given; no encoding happens here.
	 */
	public static void getWeather(Context context, String address, final MalangCallback<String> listener)
	{
		String url = mHttpUrl + "/api/v1/etc/getWeatherInfo?cityName=" + address + "&country=" + CommonUtil.getLocale(context).toLowerCase();
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				listener.onResponse(data);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Fetches the exit banners for the locale on every call. Unlike getEtcBannerList, nothing is
	 * cached and there is no offline path.
	 */
	public static void getExitBannerList(Context context, final MalangCallback<List<EtcBanner>> listener)
	{
		String url = mHttpUrl + "/api/v1/etc/getExitBannerList/" + CommonUtil.getLocale(context).toLowerCase() + "/" + "android";
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<EtcBanner> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonModel.get("result").getAsBoolean();
					if(nResult)
					{
						JsonArray array = jsonModel.getAsJsonArray("bannerList");
						for (JsonElement element : array)
						{
							list.add(new EtcBanner(element.getAsJsonObject()));
						}
						listener.onResponse(list);
					}
					else
					{
						listener.onException(0, null);
					}
					
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getExitBannerList : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Offline, replays the last saved banner reply; online, always fetches and saves a good reply.
	 * A failed online request is passed to the listener and does not fall back to the saved copy.
	 */
	public static void getEtcBannerList(final Context context, final MalangCallback<List<EtcBanner>> listener)
	{
		String prevBannerJsonString = CommonUtil.getProperty(context, "KeySeason3BannerJson", "");

		// Offline with no saved reply there is nothing to show, so the listener gets
		// onException(0, null).
		if(NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED)
		{
			if(TextUtils.isEmpty(prevBannerJsonString))
			{
				listener.onException(0, null);
			}
			else
			{
				final JsonObject jsonInit = mGson.fromJson(prevBannerJsonString, JsonObject.class);
				List<EtcBanner> listEtcBanner = new ArrayList<>();
				boolean nInitResult = jsonInit.get("result").getAsBoolean();
				if(nInitResult)
				{
					final JsonArray array = jsonInit.getAsJsonArray("bannerList");
					for (JsonElement element : array)
					{
						listEtcBanner.add(new EtcBanner(element.getAsJsonObject()));
					}
					listener.onResponse(listEtcBanner);
				}
				else
				{
					listener.onException(0, null);
				}
			}

		}
		else
		{
			String url = mHttpUrl + "/api/v1/etc/getBannerList/" + CommonUtil.getLocale(context).toLowerCase();

			OkHttpRequest.get(url, new MalangCallback<String>()
			{
				@Override
				public void onResponse(String data)
				{
					List<EtcBanner> list = new ArrayList<>();
					try {
						JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
						boolean nResult = jsonModel.get("result").getAsBoolean();
						if (nResult) {
							JsonArray array = jsonModel.getAsJsonArray("bannerList");
							for (JsonElement element : array) {
								list.add(new EtcBanner(element.getAsJsonObject()));
							}
							// Saved only after "result" was true and every banner parsed, so the
							// offline branch above replays a reply that has already parsed once.
							CommonUtil.setProperty(context, "KeySeason3BannerJson", data);
							listener.onResponse(list);
						}
						else {
							listener.onException(0, null);
						}
					}
					catch (Exception e)
					{
						ExceptionTrackingManager.log("getBannerList : " + data);
						ExceptionTrackingManager.logException(e);
						listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception)
				{
					listener.onException(responseCode, exception);
				}
			});
		}
	}


	/**
	 * Fetches the locale's recommendation list. A false "result" and a parse failure both become
	 * onException(0, null).
	 */
	public static void getEtcRecommendationList(Context context, final MalangCallback<List<EtcRecommendation>> listener)
	{
		String country = CommonUtil.getLocale(context).toLowerCase();
		String url = mHttpUrl + "/api/v1/etc/getRecommendationList/" + country;
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<EtcRecommendation> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonModel.get("result").getAsBoolean();
					if(nResult)
					{
						JsonArray array = jsonModel.getAsJsonArray("recommendationList");
						for (JsonElement element : array)
						{
							list.add(new EtcRecommendation(element.getAsJsonObject()));
						}
						listener.onResponse(list);
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getRecommendationList : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Posts body to a save endpoint whose last path segment is key, and reports the reply's
	 * "result" flag.
	 */
	public static void saveObject(Context context, String key, JsonObject body, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v1/common/save/" + key;
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);

				listener.onResponse(jsonObject.get("result").getAsBoolean());
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Returns without ever calling the listener when nobody is signed in. Every method here that
	 * starts with the same getCurrentUser check behaves the same way.
	 */
	public static void purchaseProduct(Context context, String platform, String token, String productId, String enumName, final MalangCallback<Boolean> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v2/shop/purchaseProduct";
		JsonObject body = new JsonObject();
		if(!TextUtils.isEmpty(platform)) body.addProperty("platform", platform);
		// The receipt object (package name, productId and token) is sent only when a token is
		// present. productId is also sent at the top level whenever it is non-empty.
		if(!TextUtils.isEmpty(token))
		{
			JsonObject receipt = new JsonObject();
			receipt.addProperty("packageName", context.getPackageName());
			receipt.addProperty("productId", productId);
			receipt.addProperty("purchaseToken", token);
			body.add("receipt", receipt);
		}
		if(!TextUtils.isEmpty(productId)) body.addProperty("productId", productId);
		body.addProperty("packageName",  context.getPackageName());
		body.addProperty("username", getCurrentUser().getUsername());
		body.addProperty("monsterEnumName", enumName);
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		body.addProperty("deviceId", CommonUtil.getAndroidId(context));
		body.addProperty("os", "Android");
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
				@Override
				public void onResponse(String data)
				{
					try
					{
						JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
						// The user is refreshed before the listener receives "result", so a
						// listener that reads getCurrentUser sees the post-purchase state. A reply
						// without a user counts as a failure even when "result" is true.
						if (jsonObject.getAsJsonObject("user") != null)
						{
							setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
							listener.onResponse(jsonObject.get("result").getAsBoolean());
						}
						else
						{
							listener.onException(0, null);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
						listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception)
				{
					listener.onException(responseCode, exception);
				}
		});
	}

	/**
	 * Sends the monster's int enum value under "monsterEnum", unlike the calls that send enum
	 * names. The returned user replaces the local one before the listener gets "result".
	 */
	public static void addKeyDownloadList(Context context, int enumValue, final MalangCallback<Boolean> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/reward/addKeyDownloadList";
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		body.addProperty("monsterEnum", enumValue);
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		body.addProperty("os", "Android");
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
				if (jsonObject.getAsJsonObject("user") != null)
				{
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}
				else
				{
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Always asks for a network refresh when the device is connected.
	 */
	public static void getShop(final Context context, final MalangCallback<Shop> listener) {
		getShop(context, listener, true);
	}

	/**
	 * Reads a bundled asset in one read into a buffer sized by available(). Any error returns the
	 * empty string, which getShop treats as having no fallback.
	 */
	private static String readText(Context context, String name) {
		String text = "";
		try {
			InputStream is = context.getAssets().open(name);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer);
		} catch (Exception e) {
			//do nothing
		}
		return text;
	}

	/**
	 * Chooses between the saved text and a fetch. Offline, or online with bUpdate false, it parses
	 * the saved text. Online with bUpdate true, it fetches and falls back to the saved text when
	 * the reply is unusable or the request fails. Unparsable saved text gives onException.
	 */
	public static void getShop(final Context context, final MalangCallback<Shop> listener, boolean bUpdate) {
		// Starts from the last saved shop reply, or the bundled shop.json when none has been saved
		// yet. This string is both the fallback source and the baseline that setDataChanged
		// compares against.
		final String prevShopJsonString = CommonUtil.getProperty(context, "KeySeason3ShopJson", readText(context, "shop.json"));
		// parseShop fills these five lists in place and the callback below captures them, so every
		// Shop built here shares these list instances.
		final List<Shop.Monster> shopMonster = new ArrayList<>();
		final List<Shop.Monster> characterMonster = new ArrayList<>();
		final List<Shop.Banner> shopBanners = new ArrayList<>();
		final List<Shop.Banner> shopFeaturedBanners = new ArrayList<>();
		final List<Shop.Category> shopCategory = new ArrayList<>();

		// Offline: the shop is built from the saved text. mShop gets one Shop, and the listener
		// gets a second Shop built from the same lists.
		if (NetworkUtil.getConnectivityStatus(context) == NetworkUtil.TYPE_NOT_CONNECTED) {
			if (TextUtils.isEmpty(prevShopJsonString) ||
					!parseShop(prevShopJsonString, shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory)) {
				listener.onException(0, null);
			} else {
				mShop = new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory);
				listener.onResponse(new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory));
			}
		} else if (bUpdate) {
			// Online with bUpdate true. The lists were created empty just above, so the fetched
			// reply is parsed into empty lists.
			shopMonster.clear();
			characterMonster.clear();
			shopBanners.clear();
			shopFeaturedBanners.clear();
			shopCategory.clear();

			String country = CommonUtil.getLocale(context).toLowerCase();
			String os = "android";
			String param = String.format("?country=%s&os=%s", country, os);
			String url = mHttpUrl + "/api/v1/shop/getShop" + param;
			OkHttpRequest.get(url, new MalangCallback<String>() {
				@Override
				public void onResponse(String data) {
					try {
						if (parseShop(data, shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory)) {
							CommonUtil.setProperty(context, "KeySeason3ShopJson", data);
							mShop = new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory);
							// Marks the shop as changed when the fetched text differs from the
							// saved or bundled text. On a first launch with only the asset, this
							// compares against the asset's contents.
							mShop.setDataChanged(!data.equals(prevShopJsonString));
							listener.onResponse(mShop);
						} else if (TextUtils.isEmpty(prevShopJsonString) ||
								!parseShop(prevShopJsonString, shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory)) {
							listener.onException(0, null);
						} else {
							mShop = new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory);
							listener.onResponse(mShop);
						}
					} catch (Exception e) {
						ExceptionTrackingManager.log("getShop : " + data);
						ExceptionTrackingManager.logException(e);
						listener.onException(0, null);
					}
				}

				// A network failure is hidden from the listener whenever the saved text parses:
				// the listener gets the cached shop through onResponse and never sees the error
				// code.
				@Override
				public void onException(int responseCode, Exception exception) {
					if (TextUtils.isEmpty(prevShopJsonString) ||
							!parseShop(prevShopJsonString, shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory)) {
						listener.onException(responseCode, exception);
					} else {
						mShop = new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory);
						listener.onResponse(mShop);
					}
				}
			});
		} else if (TextUtils.isEmpty(prevShopJsonString) ||
				!parseShop(prevShopJsonString, shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory)) {
			listener.onException(0, null);
		} else {
			mShop = new Shop(shopMonster, characterMonster, shopBanners, shopFeaturedBanners, shopCategory);
			listener.onResponse(mShop);
		}
	}

	/**
	 * Fills the five lists from one shop reply and returns false on any exception, leaving
	 * whatever was appended before the failure in the lists. Every monster goes to
	 * characterMonster and is registered with AccountManager.CharacterList; only shop-visible
	 * monsters also go to shopMonster.
	 */
	private static boolean parseShop(final String json, final List<Shop.Monster> shopMonster, final List<Shop.Monster> characterMonster, final List<Shop.Banner> shopBanners, final List<Shop.Banner> shopFeaturedBanners, final List<Shop.Category> shopCategory) {
		boolean result;
		try {
			JsonObject jsonModel = mGson.fromJson(json, JsonObject.class);
			JsonObject shop = jsonModel.getAsJsonObject("shop");
			JsonArray banners = shop.getAsJsonArray("banners");
			JsonArray categories = shop.getAsJsonArray("categories");
			Map<Integer, Shop.Monster> mapMonster = new HashMap<>();
			// Maps each type string to the last monster that lists it. Only key presence is
			// checked later, so the same type on several monsters does no harm.
			Map<String, Shop.Monster> mapTypes = new HashMap<>();
			for (JsonElement element : shop.getAsJsonArray("monsters")) {
				Shop.Monster monster = new Shop.Monster(element.getAsJsonObject());
				characterMonster.add(monster);
				AccountManager.CharacterList.addMonster(monster.getMonsterEnum(), monster.getMonsterEnumName());
				if (monster.isShopVisible()) {
					shopMonster.add(monster);
				}
				for (String type : monster.getTypes()) {
					mapTypes.put(type, monster);
				}
				mapMonster.put(monster.getMonsterEnum(), monster);
			}
			for (JsonElement element : banners) {
				Shop.Banner banner = new Shop.Banner(element.getAsJsonObject());
				// A CHARACTER banner is kept only if its param parses as an int that names a known
				// monster enum. If the parse throws, the exception is caught and the banner is
				// kept. Example: param "12" with no monster 12 is dropped, while param "x" is
				// kept.
				if (banner.getType() == Shop.Banner.Type.CHARACTER) {
					try {
						if (!mapMonster.containsKey(Integer.parseInt(banner.getParam()))) {
							continue;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Every other banner type is kept only if its param is one of the monster
					// types collected above.
					if (!mapTypes.containsKey(banner.getParam())) {
						continue;
					}
				}
				shopBanners.add(banner);
				// The featured flag comes from the raw JSON. A banner without "isFeatured" throws
				// here and makes the whole parse return false.
				if (element.getAsJsonObject().get("isFeatured").getAsBoolean())
					shopFeaturedBanners.add(banner);
			}
			for (JsonElement element : categories) {
				Shop.Category category = new Shop.Category(element.getAsJsonObject());
				// A category is kept only if some monster lists that category among its types.
				if (mapTypes.containsKey(category.getCategory())) {
					shopCategory.add(category);
				}
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * As in getRecommendMonsterList, a broken reply still ends in onResponse, with the coupons
	 * parsed before the failure.
	 */
	public static void getCouponboxAllType(Context context, final MalangCallback<List<Coupon>> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/user/getCouponboxAllType";
		JsonObject body = new JsonObject();
		body.addProperty("username", MalangAPI.getCurrentUser().getUsername());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Coupon> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					JsonArray array = jsonModel.getAsJsonArray("coupons");
					for (JsonElement element : array)
					{
						list.add(new Coupon(element.getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getCouponboxAllType : " + data);
					ExceptionTrackingManager.logException(e);
				}

				listener.onResponse(list);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Sends the recipient details together with the coupon's "_id". The parsed "coupons" list
	 * reaches the listener only when "result" is true; otherwise the listener gets onException(0,
	 * null).
	 */
	public static void receiveCoupon(Context context, Coupon coupon, String name, String phone, String birthday, String country, String address, final MalangCallback<List<Coupon>> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/reward/receiveCoupon";
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());

		body.addProperty("id", coupon.getProperty("_id"));
		body.addProperty("name", name);
		body.addProperty("telNumber", phone);
		body.addProperty("birthday", birthday);
		body.addProperty("country", country);
		body.addProperty("address", address);
		body.addProperty("deviceId", CommonUtil.getAndroidId(context));

		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Coupon> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					JsonArray array = jsonModel.getAsJsonArray("coupons");
					for (JsonElement element : array)
					{
						list.add(new Coupon(element.getAsJsonObject()));
					}
					boolean nResult = jsonModel.get("result").getAsBoolean();
					if (nResult) {
						listener.onResponse(list);
					} else {
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("receiveCoupon : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}

			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}


	/**
	 * Stores the user when the reply includes one, then returns the parsed logs. Parse errors
	 * still end in onResponse, with a partial or empty list.
	 */
	public static void getRewardLogList(Context context, final MalangCallback<List<RewardLog>> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/reward/getRewardLogList";
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<RewardLog> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					if (jsonModel.getAsJsonObject("user") != null) {
						setCurrentUser(new User(jsonModel.getAsJsonObject("user")));
					}
					JsonArray array = jsonModel.getAsJsonArray("logs");
					for (JsonElement element : array)
					{
						list.add(new RewardLog(element.getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getRewardLogList : " + data);
					ExceptionTrackingManager.logException(e);
				}

				listener.onResponse(list);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Passes on the reply's "result" only when a user comes back with it; that user is stored
	 * first.
	 */
	public static void checkRewardAdPoint(Context context, final MalangCallback<Boolean> listener)
	{
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/reward/checkRewardAdPoint";
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null)
					{
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(jsonObject.get("result").getAsBoolean());
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("checkRewardAdPoint : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Reports the finished alarm's monster. After storing the returned user, it hands the listener
	 * the reply's "point" as an int.
	 */
	public static void finishAlarm(Context context, String enumName, final MalangCallback<Integer> listener) {
		if(getCurrentUser() == null)
			return;
		String url = mHttpsUrl + "/api/v1/reward/finishAlarm";
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		body.addProperty("monsterEnumName", enumName);
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					if (jsonObject.getAsJsonObject("user") != null)
					{
						setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
						listener.onResponse(jsonObject.get("point").getAsInt());
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("finishAlarm : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * The three inbox calls each build their own body and share postInbox for the request and the
	 * reply handling.
	 */
	public static void getInbox(Context context, final MalangCallback<List<Message>> listener)
	{
		if(getCurrentUser() == null)
			return;
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		postInbox(mHttpsUrl + "/api/v1/reward/getInbox", body, listener);
	}

	/**
	 * Sends the ids of all given messages in one request.
	 */
	public static void receivePoint(Context context, List<Message> messages, final MalangCallback<List<Message>> listener)
	{
		if(getCurrentUser() == null)
			return;
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		JsonArray ids = new JsonArray();
		// Collects the "_id" of every message. An empty message list still sends an empty "ids"
		// array.
		for (Message message : messages)
		{
			ids.add(message.getProperty("_id"));
		}
		body.add("ids", ids);
		postInbox(mHttpsUrl + "/api/v1/reward/receivePoint", body, listener);
	}

	/**
	 * Claims one gift message and sends the recipient's name, phone, locale and device id along
	 * with it.
	 */
	public static void receiveGift(Context context, Message message, String name, String phone, final MalangCallback<List<Message>> listener)
	{
		if(getCurrentUser() == null)
			return;
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		body.addProperty("id", message.getProperty("_id"));
		body.addProperty("name", name);
		body.addProperty("telNumber", phone);
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		body.addProperty("deviceId", CommonUtil.getAndroidId(context));
		postInbox(mHttpsUrl + "/api/v1/reward/receiveGift", body, listener);
	}

	/** The inbox calls answer the messages of the list they change ("messages"), and the user when points changed. */
	private static void postInbox(String url, JsonObject body, final MalangCallback<List<Message>> listener)
	{
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Message> list = new ArrayList<>();
				try
				{
					JsonObject jsonModel = mGson.fromJson(data, JsonObject.class);
					if (jsonModel.getAsJsonObject("user") != null)
					{
						// A reply without "user" leaves the current user untouched, but "messages"
						// is still required.
						setCurrentUser(new User(jsonModel.getAsJsonObject("user")));
					}
					for (JsonElement element : jsonModel.getAsJsonArray("messages"))
					{
						list.add(new Message(element.getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("inbox : " + data);
					ExceptionTrackingManager.logException(e);
					// Unlike most handlers here, the caught exception is passed on to the
					// listener. The return keeps the listener from also receiving onResponse.
					listener.onException(0, e);
					return;
				}
				listener.onResponse(list);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Reads the "rule" object for the locale, which is sent as a query parameter.
	 */
	public static void getGachaRule(Context context, final MalangCallback<GachaRule> listener)
	{
		String url = mHttpUrl + "/api/v1/reward/getGachaRule?country=" + CommonUtil.getLocale(context).toLowerCase();
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				GachaRule rule;
				try
				{
					rule = new GachaRule(mGson.fromJson(data, JsonObject.class).getAsJsonObject("rule"));
					// Called inside the try, so any exception it raises on an incomplete rule is
					// reported through onException instead of reaching the caller later.
					rule.getRequirePoint();
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getGachaRule : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, e);
					return;
				}
				listener.onResponse(rule);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	public static void getGiftList(Context context, final MalangCallback<List<Gift>> listener)
	{
		String url = mHttpUrl + "/api/v1/reward/getGiftList?country=" + CommonUtil.getLocale(context).toLowerCase();
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Gift> list = new ArrayList<>();
				try
				{
					// Any parse failure discards the partial list and reports onException(0, e).
					for (JsonElement element : mGson.fromJson(data, JsonObject.class).getAsJsonArray("gifts"))
					{
						list.add(new Gift(element.getAsJsonObject()));
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getGiftList : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, e);
					return;
				}
				listener.onResponse(list);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/** A pull of the slot machine paid with the rule's points. */
	public static void purchaseGacha(Context context, GachaRule rule, final MalangCallback<GachaResult> listener)
	{
		purchaseGacha(context, "/api/v1/reward/purchaseGacha", rule, listener);
	}

	/** A pull of the slot machine given as a reward, which spends no points. */
	public static void purchaseRewardGacha(Context context, GachaRule rule, final MalangCallback<GachaResult> listener)
	{
		purchaseGacha(context, "/api/v1/reward/purchaseRewardGacha", rule, listener);
	}

	/**
	 * Shared by both gacha calls. It sends the rule's required points and the locale to the given
	 * path, stores the returned user, then parses the "gacha" result.
	 */
	private static void purchaseGacha(Context context, String path, GachaRule rule, final MalangCallback<GachaResult> listener)
	{
		if(getCurrentUser() == null)
			return;
		JsonObject body = new JsonObject();
		body.addProperty("username", getCurrentUser().getUsername());
		body.addProperty("point", rule.getRequirePoint());
		body.addProperty("country", CommonUtil.getLocale(context).toLowerCase());
		OkHttpRequest.postJson(mHttpsUrl + path, mGson.toJson(body), new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				GachaResult result;
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					// The user is stored before the gacha result is parsed, so a reply whose
					// "gacha" part fails still updates the user.
					setCurrentUser(new User(jsonObject.getAsJsonObject("user")));
					result = new GachaResult(jsonObject.getAsJsonObject("gacha"));
					// Called inside the try, so an exception from it is reported through
					// onException rather than after the result has been delivered.
					result.getGiftResult();
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("purchaseGacha : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, e);
					return;
				}
				listener.onResponse(result);
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * The three ranking calls parse alike: a true "result" yields the "list" entries, and anything
	 * else gives onException(0, null).
	 */
	public static void getRankingThisWeek(Context context, final MalangCallback<List<Rank>> listener) {
		String url = mHttpUrl + "/api/v1/ranking/this/";
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Rank> list = new ArrayList<>();
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if(nResult)
					{
						JsonArray rankingArray = jsonObject.getAsJsonArray("list");
						for(JsonElement element : rankingArray)
						{
							list.add(new Rank(element.getAsJsonObject()));
						}
						listener.onResponse(list);
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getRankingThisWeek : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	public static void getMyRankingThisWeek(Context context, final MalangCallback<List<Rank>> listener) {
		if(getCurrentUser() == null)
			return;
		// The same ranking path with the current user's id appended, so the reply holds that
		// user's own entries.
		String url = mHttpUrl + "/api/v1/ranking/this/" + getCurrentUser().getId();
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Rank> list = new ArrayList<>();
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if(nResult)
					{
						JsonArray rankingArray = jsonObject.getAsJsonArray("list");
						for(JsonElement element : rankingArray)
						{
							list.add(new Rank(element.getAsJsonObject()));
						}
						listener.onResponse(list);
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getMyRankingThisWeek : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}

	public static void getRankingLastWeek(Context context, final MalangCallback<List<Rank>> listener) {
		// Last week's ranking, parsed exactly as in getRankingThisWeek.
		String url = mHttpUrl + "/api/v1/ranking/last/";
		OkHttpRequest.get(url, new MalangCallback<String>()
		{
			@Override
			public void onResponse(String data)
			{
				List<Rank> list = new ArrayList<>();
				try
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if(nResult)
					{
						JsonArray rankingArray = jsonObject.getAsJsonArray("list");
						for(JsonElement element : rankingArray)
						{
							list.add(new Rank(element.getAsJsonObject()));
						}
						listener.onResponse(list);
					}
					else
					{
						listener.onException(0, null);
					}
				}
				catch (Exception e)
				{
					ExceptionTrackingManager.log("getRankingLastWeek : " + data);
					ExceptionTrackingManager.logException(e);
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception)
			{
				listener.onException(responseCode, exception);
			}
		});
	}


	/**
	 * Succeeds only when "result" is true and a "tos" object is present. Every other outcome,
	 * parse errors included, falls through to the single onException(0, null) after the try.
	 */
	public static void getAppTermsInfo(Context context, String type, final MalangCallback<AppTerms> listener) {
		String url = mHttpUrl + "/api/v1/tos/" + type + "/";
		OkHttpRequest.get(url, new MalangCallback<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if (nResult) {
						if (jsonObject.has("tos")) {
							JsonObject jsonObjectTerms = jsonObject.get("tos").getAsJsonObject();
							AppTerms appTerms = new AppTerms(jsonObjectTerms);
							listener.onResponse(appTerms);
							return;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				listener.onException(0, null);
			}

			@Override
			public void onException(int responseCode, Exception exception) {
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Reads the same terms endpoint but reports only the OFFERWALL entry's "status". A false
	 * "result", or a missing "tos" or OFFERWALL, gives onResponse(false), not an exception.
	 */
	public static void getThirdPartAppTermsInfo(Context context, String type, final MalangCallback<Boolean> listener) {
		String url = mHttpUrl + "/api/v1/tos/" + type + "/";
		OkHttpRequest.get(url, new MalangCallback<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if (nResult) {
						if (jsonObject.has("tos")) {
							JsonObject jsonObjectTerms = jsonObject.get("tos").getAsJsonObject();
							if (jsonObjectTerms.has("OFFERWALL")) {
								JsonObject jsonObjectThirdPartyTerm = jsonObjectTerms.get("OFFERWALL").getAsJsonObject();
								boolean result = jsonObjectThirdPartyTerm.get("status").getAsBoolean();
								listener.onResponse(result);
								return;
							}
						}
					}
					listener.onResponse(false);
				} catch (Exception e) {
					e.printStackTrace();
					listener.onException(0, null);
				}
			}

			@Override
			public void onException(int responseCode, Exception exception) {
				listener.onException(responseCode, exception);
			}
		});
	}

	/**
	 * Posts the six consent flags to the same URL that getAppTermsInfo reads, and returns the
	 * stored terms. The listener may be null.
	 */
	public static void setAppTermsInfo(Context context, String type, boolean tos, boolean privacy, boolean location, boolean marketing, boolean night, boolean age, final MalangCallback<AppTerms> listener)
	{
		String url = mHttpUrl + "/api/v1/tos/" + type + "/";
		JsonObject body = new JsonObject();
		body.addProperty("TOS", tos);
		body.addProperty("PRIVACY", privacy);
		body.addProperty("LOCATION", location);
		body.addProperty("MARKETING", marketing);
		body.addProperty("NIGHT", night);
		body.addProperty("AGE", age);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>() {
				@Override
				public void onResponse(String data) {
					try {
						JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
						boolean nResult = jsonObject.get("result").getAsBoolean();
						if (nResult) {
							if (jsonObject.has("tos")) {
								JsonObject jsonObjectTerms = jsonObject.get("tos").getAsJsonObject();
								AppTerms appTerms = new AppTerms(jsonObjectTerms);
								if(listener != null)
								{
									listener.onResponse(appTerms);
								}
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(listener != null)
					{
						listener.onException(0, null);
					}
				}

				@Override
				public void onException(int responseCode, Exception exception) {
					if(listener != null)
					{
						listener.onException(responseCode, exception);
					}
				}
		});
	}

	/**
	 * Records OFFERWALL consent as true. Reply handling mirrors getThirdPartAppTermsInfo, with
	 * null checks on the listener.
	 */
	public static void setThirdPartAppTermsInfo(Context context, String type, final MalangCallback<Boolean> listener)
	{
		String url = mHttpUrl + "/api/v1/tos/" + type + "/";
		JsonObject body = new JsonObject();
		body.addProperty("OFFERWALL", true);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>() {
			@Override
			public void onResponse(String data) {
				try {
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					boolean nResult = jsonObject.get("result").getAsBoolean();
					if (nResult) {
						if (jsonObject.has("tos")) {
							JsonObject jsonObjectTerms = jsonObject.get("tos").getAsJsonObject();
							if (jsonObjectTerms.has("OFFERWALL")) {
								JsonObject jsonObjectThirdPartyTerm = jsonObjectTerms.get("OFFERWALL").getAsJsonObject();
								boolean result = jsonObjectThirdPartyTerm.get("status").getAsBoolean();
								if(listener != null)
								{
									listener.onResponse(result);
								}
								return;
							}

						}
					}
					if(listener != null)
					{
						listener.onResponse(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(listener != null)
					{
						listener.onException(0, null);
					}
				}
			}

			@Override
			public void onException(int responseCode, Exception exception) {
				if(listener != null)
				{
					listener.onException(responseCode, exception);
				}

			}
		});
	}

	/**
	 * Sends only the receipt for server-side checking and reports the reply's "result".
	 */
	public static void verifyPurchase(Context context, String platform, Purchase purchase, final MalangCallback<Boolean> listener)
	{
		String url = mHttpsUrl + "/api/v2/shop/verifyPurchase";
		JsonObject body = new JsonObject();
		body.addProperty("platform", platform);
		JsonObject receipt = new JsonObject();
		receipt.addProperty("packageName",  context.getPackageName());
		// Uses the purchase's first SKU, so a purchase with an empty SKU list throws here, before
		// any request is sent.
		receipt.addProperty("productId", purchase.getSkus().get(0));
		receipt.addProperty("purchaseToken", purchase.getPurchaseToken());
		body.add("receipt", receipt);
		OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
		{
				@Override
				public void onResponse(String data)
				{
					JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
					listener.onResponse(jsonObject.get("result").getAsBoolean());
				}

				@Override
				public void onException(int responseCode, Exception exception)
				{
					listener.onException(responseCode, exception);
				}
		});
	}

	/**
	 * Runs only for a user from AccountManager.getUser whose username has no SNS id; otherwise the
	 * listener is never called. On a reply, the listener receives the "isRequired" flag.
	 */
	public static void userCheckPasswordUpdate(final Context context, final MalangCallback<Boolean> listener)
	{
		final User user = AccountManager.getUser();
		if(user != null && TextUtils.isEmpty(CommonUtil.getTypeSNSId(user.getUsername())))
		{
			String url = mHttpsUrl + "/api/v1/user/checkPasswordUpdate";
			JsonObject body = new JsonObject();
			body.addProperty("username", user.getUsername());
			// The try covers only starting the request. Exceptions thrown later while the reply is
			// parsed are not caught here.
			try
			{
				OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
				{
						@Override
						public void onResponse(String data)
						{
							JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
							if (listener != null)
								listener.onResponse(jsonObject.get("isRequired").getAsBoolean());
						}

						@Override
						public void onException(int responseCode, Exception exception)
						{
							if (listener != null)
								listener.onException(responseCode, exception);
						}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same guard as userCheckPasswordUpdate. The listener receives the reply's "result" for
	 * postponing the update.
	 */
	public static void userDelayPasswordUpdate(final Context context, final MalangCallback<Boolean> listener)
	{
		final User user = AccountManager.getUser();
		if(user != null && TextUtils.isEmpty(CommonUtil.getTypeSNSId(user.getUsername())))
		{
			String url = mHttpsUrl + "/api/v1/user/delayPasswordUpdate";
			JsonObject body = new JsonObject();
			body.addProperty("username", user.getUsername());
			try
			{
				OkHttpRequest.postJson(url, mGson.toJson(body), new MalangCallback<String>()
				{
						@Override
						public void onResponse(String data)
						{
							JsonObject jsonObject = mGson.fromJson(data, JsonObject.class);
							if (listener != null)
								listener.onResponse(jsonObject.get("result").getAsBoolean());
						}

						@Override
						public void onException(int responseCode, Exception exception)
						{
							if (listener != null)
								listener.onException(responseCode, exception);
						}
				});
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Wipes the whole legacy preferences file, both the user string and the secret. The
	 * synchronous commit finishes before signOut returns.
	 */
	public static void clearUserString(Context context) {
		SharedPreferences pref = getPreference(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns the decrypted legacy user JSON, or "" when either the secret or the stored string is
	 * missing. A decrypt failure throws a RuntimeException, which getCurrentUser catches.
	 */
	public static String getUserString(Context context) {
		SharedPreferences pref = getPreference(context);
		String secret = pref.getString(SHARED_PREFERENCE_NAME_SECRET_UUID, "");

		if (TextUtils.isEmpty(secret)) return "";

		String usersString = pref.getString(SHARED_PREFERENCE_NAME_USER_STRING,
				"");

		if (TextUtils.isEmpty(usersString)) return "";

		return decrypt(context, secret, usersString);
	}

	/**
	 * The file is opened once and cached in mPreferences; every later call returns that instance.
	 */
	private static SharedPreferences getPreference(Context context) {
		if (mPreferences == null) {
			// From API 24 the file lives in device-protected storage, so it can be read before the
			// user first unlocks the device.
			Context ctx = Build.VERSION.SDK_INT >= 24 ? context.createDeviceProtectedStorageContext() : context;
			mPreferences = ctx.getSharedPreferences(DEFAULT_PREFERENCES_NAME,
					Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	protected static String decrypt(Context context, String salt, String property) {
		try {
			byte[] ciphertext = property != null ? Base64.decode(property, Base64.DEFAULT) : new byte[0];
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			SecretKey key = keyFactory.generateSecret(new PBEKeySpec(SEKRIT));
			Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			// The stored secret's UTF-8 bytes are the salt, with 20 iterations, so decryption
			// works only with the same secret that accompanied the string when it was written.
			cipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(salt.getBytes("UTF-8"), 20));
			return new String(cipher.doFinal(ciphertext), "UTF-8");
		} catch (Exception e) {
			// Every failure, from bad Base64 to a salt that does not match, surfaces as an
			// unchecked RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Picks the text for the device language from an object keyed by language code, falling back
	 * to "en" and then to "". Chinese is looked up as "cn" when the country is CN and as "tw" for
	 * any other country.
	 */
	public static String getString(JsonObject json) {
		String result = "";
		String country = "en";
		Locale locale = Locale.getDefault();
		try {
			if (TextUtils.isEmpty(locale.getLanguage())) {
				result = json.get(country).getAsString();
			} else {
				country = locale.getLanguage().toLowerCase();
				// Example: zh with country TW or HK looks up "tw", and zh with country CN looks up
				// "cn".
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
		// Newlines become <br> first because Html.fromHtml collapses raw newlines into spaces;
		// fromHtml then turns <br> back into a line break, decodes entities and drops other tags.
		// Example: "a\nb &amp; c" ends as "a", a line break, then "b & c".
		result = result.replace("\n", "<br>");
		result = Html.fromHtml(result).toString();
		return result;
	}

	/**
	 * Same lookup for an explicit language code, with "en" as the fallback. Newlines are not
	 * converted first here, so fromHtml turns them into spaces.
	 */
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
