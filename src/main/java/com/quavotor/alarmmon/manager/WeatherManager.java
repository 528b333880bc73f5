/*
 * Fetches the current weather for the device's position and hands it to an OnWeatherListener.
 * getWeather takes a location from the fused provider when Google Play services are available.
 * When they are not, or the fused fix is missing, it uses the most accurate last known fix from
 * any LocationManager provider. getWeatherByLocation then geocodes twice on a background thread:
 * first in US English for the city name sent to MalangAPI, then, after the response, in the device
 * locale for the region text shown to the user. The condition id in the response is translated
 * through the static map that init fills.
 */
package com.quavotor.alarmmon.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.util.CommonUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * Finds the device location, turns it into a city name, asks the backend for the weather there,
 * and reports a localized region name, the temperatures and the EnumWeather icon code. init must run
 * first, because getBestLocation uses mLocationManager.
 */
public class WeatherManager {
    private static final String TAG = "WeatherManager";

    /**
     * Maps weather condition ids from the backend response to EnumWeather ordinals. Any id not
     * listed here reaches the listener as a null icon code.
     */
    private static Map<Integer, Integer> mMapResourceId = new HashMap<>();
    /**
     * Set only by init; getBestLocation dereferences it on every fallback path.
     */
    private static LocationManager mLocationManager;
    /**
     * Created lazily on the first getWeather call that finds Play services, then reused by later
     * calls.
     */
    private static FusedLocationProviderClient mFusedLocationProviderClient;

    /**
     * Fills the id map with plain puts, so calling it again just rewrites the same entries. The
     * groups follow the id ranges: 2xx, 3xx and 5xx go to RAIN except 511, which goes to SNOW. 6xx
     * goes to SNOW, 7xx to FOG except 781 (WINDY), 800 to 802 to SUNNY, and 803 and 804 to CLOUD.
     */
    public static void init(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        mMapResourceId.put(200, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(201, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(202, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(210, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(211, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(212, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(221, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(230, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(231, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(232, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(300, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(301, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(302, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(310, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(311, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(312, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(313, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(314, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(321, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(500, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(501, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(502, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(503, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(504, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(520, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(521, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(522, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(531, EnumWeather.RAIN.ordinal());
        mMapResourceId.put(511, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(600, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(601, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(602, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(611, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(612, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(615, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(616, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(620, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(621, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(622, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(701, EnumWeather.FOG.ordinal());
        mMapResourceId.put(711, EnumWeather.FOG.ordinal());
        mMapResourceId.put(721, EnumWeather.FOG.ordinal());
        mMapResourceId.put(731, EnumWeather.FOG.ordinal());
        mMapResourceId.put(741, EnumWeather.FOG.ordinal());
        mMapResourceId.put(751, EnumWeather.FOG.ordinal());
        mMapResourceId.put(761, EnumWeather.FOG.ordinal());
        mMapResourceId.put(762, EnumWeather.FOG.ordinal());
        mMapResourceId.put(771, EnumWeather.FOG.ordinal());
        mMapResourceId.put(800, EnumWeather.SUNNY.ordinal());
        mMapResourceId.put(801, EnumWeather.SUNNY.ordinal());
        mMapResourceId.put(802, EnumWeather.SUNNY.ordinal());
        mMapResourceId.put(803, EnumWeather.CLOUD.ordinal());
        mMapResourceId.put(804, EnumWeather.CLOUD.ordinal());
        mMapResourceId.put(903, EnumWeather.SNOW.ordinal());
        mMapResourceId.put(904, EnumWeather.SUNNY.ordinal());
        mMapResourceId.put(781, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(900, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(901, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(902, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(905, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(906, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(951, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(952, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(953, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(954, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(955, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(956, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(957, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(958, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(959, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(960, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(961, EnumWeather.WINDY.ordinal());
        mMapResourceId.put(962, EnumWeather.WINDY.ordinal());

    }

    /**
     * Gets null when geocoding fails or does not return exactly one address.
     */
    public interface OnGetAddressByLocationListener {
        void onGetAddress(Address address);
    }

    /**
     * Asynchronous; results arrive only through the listener. Without fine or coarse location
     * permission it returns at once, and the listener is not called. The listener is also not
     * called when every fallback finds no location.
     */
    public static void getWeather(Context context, OnWeatherListener listener) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "location permission not authorized?");
            return;
        }

        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {

            Log.e(TAG, "isGooglePlayServicesAvailable");
            FirebaseCrashlytics.getInstance().log("isGooglePlayServicesAvailable");

            if (mFusedLocationProviderClient == null) {
                mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            }
            if (mFusedLocationProviderClient != null) {
                mFusedLocationProviderClient.getLastLocation()
                        .addOnCompleteListener(task -> {
                            try {
                                if (task.isSuccessful() && task.getResult() != null) {
                                    getWeatherByLocation(context, task.getResult(), listener);
                                } else {
                                    Location bestLocation = getBestLocation(context);
                                    if (bestLocation != null) {
                                        getWeatherByLocation(context, bestLocation, listener);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        })
                        .addOnFailureListener(e -> {
                            // On failure or cancellation of the fused request, the LocationManager
                            // fallback is tried.
                            Location bestLocation = getBestLocation(context);
                            if (bestLocation != null) {
                                getWeatherByLocation(context, bestLocation, listener);
                            }
                        })
                        .addOnCanceledListener(() -> {
                            Location bestLocation = getBestLocation(context);
                            if (bestLocation != null) {
                                getWeatherByLocation(context, bestLocation, listener);
                            }
                        });
            }
        } else {

            // Without usable Play services, only the LocationManager fallback is used.
            Location bestLocation = getBestLocation(context);
            if (bestLocation != null) {
                getWeatherByLocation(context, bestLocation, listener);
            }
        }
    }

    /**
     * Scans the last known fix of every provider and keeps the one with the smallest accuracy
     * radius, ignoring null fixes and fixes whose accuracy is 0. For example, gps at 12 m and
     * network at 40 m gives the gps fix. Returns null if no fix qualifies or permission is
     * missing.
     */
    private static Location getBestLocation(Context context) {

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "location permission not authorized?");
            return null;
        }

        Location currentLocation = null;
        List<String> providerList = mLocationManager.getAllProviders();
        for (String provider : providerList) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location == null || location.getAccuracy() == 0) {
            } else if (currentLocation == null || location.getAccuracy() < currentLocation.getAccuracy()) {
                currentLocation = location;
            }
        }
        return currentLocation;
    }

    /**
     * The address in Locale.US supplies the query name: the locality, or the admin area when the
     * locality is empty. If that address is null, the listener gets onFailure without any backend
     * call.
     */
    private static void getWeatherByLocation(Context context, Location location, OnWeatherListener weatherListener) {

        Log.e(TAG, "getWeatherByLocation");
        getAddressByLocation(context, location, Locale.US, address -> {
            if (address != null) {

                String locality = address.getLocality();

                if (TextUtils.isEmpty(locality)) {
                    locality = address.getAdminArea();
                }

                Log.e(TAG, "locality " + locality);

                // The backend answer is JSON with a weatherInfo object holding a weather array and
                // a main object. It is parsed on whatever thread MalangCallback delivers on.
                MalangAPI.getWeather(context, locality, new MalangCallback<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        try {

                            JsonReader jsonReader = new JsonReader(new StringReader(jsonString));
                            // Lenient mode lets Gson accept JSON that is not strictly well-formed
                            // instead of throwing.
                            jsonReader.setLenient(true);
                            JsonObject forecastObject = CommonUtil.getGson().fromJson(jsonReader, JsonObject.class);
                            JsonObject weatherInfoObject = forecastObject.getAsJsonObject("weatherInfo");
                            int weatherResourceId = -1;
                            // Only the first entry of the weather array is read; -1 stays when its
                            // id is not in the map.
                            int weatherType = weatherInfoObject.getAsJsonArray("weather").get(0).getAsJsonObject().get("id").getAsInt();

                            if (mMapResourceId.containsKey(weatherType)) {
                                weatherResourceId = mMapResourceId.get(weatherType);
                            }
                            // getAsInt truncates a decimal temperature toward zero, so 21.7 is
                            // reported as "21".
                            int temp = weatherInfoObject.getAsJsonObject("main").get("temp").getAsInt();
                            int tempMax = weatherInfoObject.getAsJsonObject("main").get("temp_max").getAsInt();
                            int tempMin = weatherInfoObject.getAsJsonObject("main").get("temp_min").getAsInt();

                            // An effectively final copy, so the nested geocoding lambda can
                            // capture it.
                            int finalWeatherType = weatherResourceId;

                            // A second lookup in the device locale, so the region shown to the
                            // user is localized while the backend query used English.
                            getAddressByLocation(context, location, Locale.getDefault(), address -> {
                                if (address != null) {
                                    // 지역: Admin Area, Locality, Sub Locality

                                    String adminArea = address.getAdminArea();
                                    String locality = address.getLocality();
                                    String subLocality = address.getSubLocality();

                                    // Puts the admin area first and the most specific other part
                                    // second. For example, admin "Seoul" with locality
                                    // "Gangnam-gu" gives "Seoul Gangnam-gu", and admin "Seoul"
                                    // without a locality falls back to the sub-locality. With no
                                    // admin area the locality comes first, then the sub-locality.
                                    // trim drops the separator when a part is empty, and all parts
                                    // empty give "".
                                    String region = String.format(
                                            "%s %s",
                                            !TextUtils.isEmpty(adminArea) ? adminArea : !TextUtils.isEmpty(locality) ? locality : "",
                                            !TextUtils.isEmpty(adminArea) ? TextUtils.isEmpty(locality) ? TextUtils.isEmpty(subLocality) ? "" : subLocality : locality :
                                                    TextUtils.isEmpty(subLocality) ? "" : subLocality
                                    ).trim();

                                    // The weather type reaches the listener as its icon code, the lower-case EnumWeather name
                                    // (null when the id is not mapped).
                                    weatherListener.onSuccess(region, location, String.valueOf(temp), String.valueOf(tempMax), String.valueOf(tempMin),
                                            finalWeatherType < 0 ? null : EnumWeather.values()[finalWeatherType].name().toLowerCase(Locale.US));
                                } else {
                                    weatherListener.onFailure();
                                }
                            });

                        } catch (Exception e) {
                            // Any missing field, null body or wrong type in the response ends in
                            // onFailure. Failures inside the second geocoding callback happen
                            // later and are not caught here.
                            weatherListener.onFailure();
                        }
                    }

                    @Override
                    public void onException(int code, Exception e) {
                        // Network or server errors reported by MalangAPI also end in onFailure;
                        // the code is not used.
                        weatherListener.onFailure();
                    }
                });
            } else {
                weatherListener.onFailure();
            }
        });
    }

    /**
     * Runs Geocoder on a Needle background thread and asks for at most one result. An address is
     * passed on only when exactly one comes back; an IOException or an empty list gives null. The
     * listener is called from thenDoUiRelatedWork, so it runs on the UI thread.
     */
    private static void getAddressByLocation(Context context, Location location, Locale locale, OnGetAddressByLocationListener onGetAddressByLocationListener) {
        Needle.onBackgroundThread()
                .execute(new UiRelatedTask<Address>() {

                    @Override
                    protected Address doWork() {
                        Geocoder geocoder = new Geocoder(context, locale);
                        try {
                            List<Address> addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            if (addressList != null && addressList.size() == 1) {
                                return addressList.get(0);
                            }
                        } catch (IOException ignored) {
                        }
                        return null;
                    }

                    @Override
                    protected void thenDoUiRelatedWork(Address result) {
                        onGetAddressByLocationListener.onGetAddress(result);
                    }
                });
    }

    public static void uninit(Context context) {

    }

    /**
     * Temperatures arrive as decimal strings of whole numbers; region may be "", and iconCode is
     * null for ids missing from the map.
     */
    public interface OnWeatherListener {
        void onSuccess(String region, Location location, String temperature, String temperatureMax, String temperatureMin, String iconCode);

        void onFailure();
    }

    /**
     * CLEAR is never put in the map, so it is never reported. Callers receive the lower-case name
     * as the icon code.
     */
    public enum EnumWeather {SUNNY, CLEAR, CLOUD, RAIN, SNOW, FOG, WINDY}
}
