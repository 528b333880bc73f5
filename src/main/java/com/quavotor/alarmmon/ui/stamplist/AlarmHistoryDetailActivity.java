/*
 * Shows the detail popup for one alarm-history stamp passed in the intent. It fills a result
 * section with the memo, earned points and account points, and it fills several optional panels
 * loaded asynchronously: recommended characters, exit banners, news headlines, weather, and MoPub
 * banner and interstitial ads. onCreate reads the stamp and the from-alarm flag and calls
 * initViews to bind views and listeners. Then, when a network is available, it starts the API
 * requests whose callback fields populate or hide each panel. When opened right after an alarm is
 * dismissed, it also shows an interstitial, records statistics, increments the character's alarm
 * count and, for a successful alarm with a signed-in user, asks the server to credit points
 * through requestFinishAlarm. A later sign-in through AuthActivity triggers the same credit, and
 * the location permission, location settings and app settings paths all lead back to getWeather.
 */
package com.quavotor.alarmmon.ui.stamplist;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.EtcBanner;
import com.quavotor.alarmmon.api.scheme.News;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.manager.AccountManager.CharacterList;
import com.quavotor.alarmmon.manager.CustomerServiceManager;
import com.quavotor.alarmmon.manager.ExceptionTrackingManager;
import com.quavotor.alarmmon.manager.StatisticsManager;
import com.quavotor.alarmmon.manager.WeatherManager;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;
import com.quavotor.alarmmon.ui.RecommendViewHolder;
import com.quavotor.alarmmon.ui.settings.AuthActivity;
import com.quavotor.alarmmon.ui.settings.PostViewerActivity;
import com.quavotor.alarmmon.util.CommonUtil;
import com.quavotor.alarmmon.util.Log;
import com.quavotor.alarmmon.util.MopubUtils;
import com.quavotor.alarmmon.util.NetworkUtil;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmHistoryDetailActivity extends BaseActivity {

    /**
     * Request code for AuthActivity; onActivityResult reacts to it only together with RESULT_OK,
     * switching the popup to the signed-in layout.
     */
    private static final int REQUEST_CODE_AUTH_ACTIVITY = 101;

    /**
     *
     * 알람히스토리 팝업. 알람 히스토리 목록 화면에서 아이템이 선택된 경우 보여진다.
     *
     * 알람 해제 직후 보여질 때는 알람 데이터에 포함되어 넘겨진다.
     *
     */

    public static final String EXTRA_STAMP_ITEM = "extra_stamp_item";
    /**
     * Read once into mIsCalledFromAlarm in onCreate and then removed from the intent, so the
     * intent no longer carries the flag for any later reader.
     */
    public static final String EXTRA_IS_CALLED_FROM_ALARM = "extra_is_called_from_alarm";
    /**
     * Result from the system location-source settings screen opened by requestGps;
     * onActivityResult reruns getWeather for it whatever the result code, because getWeather
     * re-checks provider and permission state itself.
     */
    public static final int REQUEST_CODE_GPS = 3030;

    /**
     * Stamp taken from EXTRA_STAMP_ITEM; onCreate finishes before any view setup when it is null,
     * so every other method reads it as non-null.
     */
    private Item_Stamp mStampItem;

    private View mSignedLayout;
    private View mLoginLayout;
    private View mLoginButton;
    private View mCloseButton;
    private TextView mSavePointTextView;
    private TextView mMyPointTextView;
    private TextView mMemoTextView;
    private View mNetworkErrorLayout;
    private View mRecommendationLayout;
    private View mBannerLayout;
    private LinearLayout mBannerContainer;

    private View mAdsLayout;
    private MoPubView mMoPubView;

    private View mNewsLayout;
    /**
     * Filled by initViews in the order newsTextView1 to newsTextView6; the news callback writes
     * into the first entries by index.
     */
    private ArrayList<TextView> mNewsTextViews = new ArrayList<>();

    private View mWeatherLayout;
    /**
     * Weather panel views, filled by mWeatherListener once a weather result with a non-empty
     * address arrives.
     */
    public ImageView mWeatherImageView;
    public TextView mTemperatureTextView;
    public TextView mTemperatureMaxTextView;
    public TextView mTemperatureMinTextView;
    public TextView mLocationTextView;

    /**
     * Prompt shown when location permission is missing or no location provider is enabled; tapping
     * it either requests permission or opens location settings (see initViews).
     */
    public View mRequestGPSLayout;

    /**
     * Created lazily by showInterstitialAds only when the popup comes from an alarm, and destroyed
     * and nulled in onDestroy.
     */
    private MoPubInterstitial mMoPubInterstitial;

    /**
     * Assigned at the end of onCreate, after the API requests have started, so the image-loading
     * callbacks test it for null; onDestroy nulls it, so callbacks arriving after destruction skip
     * their image loads.
     */
    public RequestManager mGlideRequestManager;

    /**
     * Three recommendation slots; index i here matches index i in mRecommendationViewHolderList,
     * which initViews builds in this same order.
     */
    private static final int[] RECOMMENDATION_LAYOUT_IDS = {
            R.id.recommendationLayout1,
            R.id.recommendationLayout2,
            R.id.recommendationLayout3,
    };
    private List<RecommendViewHolder> mRecommendationViewHolderList = new ArrayList<>();

    /**
     * Whether the popup was opened straight from a dismissed alarm; it gates the interstitial, the
     * alarm-off statistics, the alarm increment and the point credit.
     */
    private boolean mIsCalledFromAlarm = false;

    /**
     * Re-checks the location provider when the result arrives. If it is enabled, the GPS prompt is
     * hidden and the panel is either hidden (empty address) or filled; if the provider was turned
     * off meanwhile, the prompt is shown instead.
     */
    private WeatherManager.OnWeatherListener mWeatherListener = new WeatherManager.OnWeatherListener() {
        @Override
        public void onSuccess(final String address, final Location location, String temperature, String temperatureMax, String temperatureMin, String iconUrl) {
           if(isGpsEnabled()){
                mRequestGPSLayout.setVisibility(View.GONE);
                if(TextUtils.isEmpty(address)) {
                    mWeatherLayout.setVisibility(View.GONE);
                } else {
                    try {
                        // The icon code becomes a drawable name, e.g. code "01" looks up
                        // ic_weather_01; a code containing "-" or an empty code clears the image
                        // instead.
                        if (!TextUtils.isEmpty(iconUrl) && !iconUrl.contains("-")) {
                            mWeatherImageView.setImageResource(getResources().getIdentifier("ic_weather_" + iconUrl, "drawable", getPackageName()));
                        } else {
                            mWeatherImageView.setImageDrawable(null);
                        }

                        // The Fahrenheit preference is stored as the string "1"; the default "0"
                        // keeps Celsius. A value that Float.valueOf cannot parse throws into the
                        // catch below, which skips making the panel visible.
                        boolean isFahrenhei = CommonUtil.getProperty(AlarmHistoryDetailActivity.this, "KeyUsingFahrenheit", "0").equals("1");
                        // The conversion is F = C * 9 / 5 + 32, e.g. 21.5 becomes 70.7; the (int)
                        // cast below truncates toward zero, so this shows 70°, and -3.7 shows -3°.
                        float fTemperature = isFahrenhei ? (Float.valueOf(temperature) * 9 / 5) + 32 : Float.valueOf(temperature);
                        float fTemperatureMax = isFahrenhei ? (Float.valueOf(temperatureMax) * 9 / 5) + 32 : Float.valueOf(temperatureMax);
                        float fTemperatureMin = isFahrenhei ? (Float.valueOf(temperatureMin) * 9 / 5) + 32 : Float.valueOf(temperatureMin);

                        mTemperatureTextView.setText(String.format("%d\u00b0", (int) (fTemperature)));
                        mTemperatureMaxTextView.setText(String.format("%d\u00b0", (int) (fTemperatureMax)));
                        mTemperatureMinTextView.setText(String.format("%d\u00b0", (int) (fTemperatureMin)));

                        mLocationTextView.setText(address);
                        mWeatherLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The fallback link comes from remote config at click time, so a
                                // changed config value applies without reopening the popup.
                                String weatherpong_link_url = getFirebaseRemoteConfig().getString("weatherpong_link_url");
                                Intent intent;
                                try {
                                    // getPackageInfo throws when this weather app is not
                                    // installed, and startActivity throws when nothing handles the
                                    // action; both land in the catch, which opens the
                                    // remote-config link instead. The statistics flag records
                                    // which path ran: true for the app, false for the link.
                                    String strAppPackage = "com.skplanet.weatherpong.mobile";
                                    getPackageManager().getPackageInfo(strAppPackage, PackageManager.GET_ACTIVITIES);
                                    intent = new Intent("com.skplanet.weatherpong.mobile.action.GET_WEATHER");
                                    intent.putExtra("latitude", location.getLatitude());
                                    intent.putExtra("longitude", location.getLongitude());
                                    intent.putExtra("title", address);
                                    intent.putExtra("joinApp", "\uc54c\ub78c\ubaac");
                                    startActivity(intent);
                                    StatisticsManager.trackWeatherClickEvent(true);
                                } catch (Exception e) {
                                    try {
                                        intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(weatherpong_link_url));
                                        startActivity(intent);
                                        StatisticsManager.trackWeatherClickEvent(false);
                                    } catch (Exception ex) {
                                        ExceptionTrackingManager.logException(ex);
                                    }
                                }
                            }
                        });
                        mWeatherLayout.setVisibility(View.VISIBLE);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                mRequestGPSLayout.setVisibility(View.VISIBLE);
           }
        }

        @Override
        public void onFailure() {
            mWeatherLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Each news view stores its article link as its tag, so this single shared listener serves all
     * six views.
     */
    private MalangCallback<List<News>> mNewsListener = new MalangCallback<List<News>>() {
        private View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = (String) view.getTag();
                StatisticsManager.trackHistoryPopupClickEvent("News");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                startActivity(intent);
            }
        };

        @Override
        public void onResponse(List<News> responseObject) {
            // An empty list hides the section. Otherwise only min(views, items) views are written:
            // 10 items fill all 6 views, while 2 items fill the first two and leave views 3 to 6
            // with their layout text and no link tag.
            if (responseObject.size() <= 0) {
                mNewsLayout.setVisibility(View.GONE);
            } else {
                mNewsLayout.setVisibility(View.VISIBLE);
                int newTextViewsSize = Math.min(mNewsTextViews.size(), responseObject.size());
                for (int i = 0; i < newTextViewsSize; i++) {
                    TextView newsTextView = mNewsTextViews.get(i);
                    newsTextView.setText(responseObject.get(i).getTitle());
                    newsTextView.setTag(responseObject.get(i).getLink());
                    newsTextView.setOnClickListener(onClickListener);
                }
            }
        }

        @Override
        public void onException(int code, Exception e) {
            mNewsLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Fills up to three recommendation slots. A response arriving while the activity is finishing
     * is dropped, and any exception while binding is printed without changing visibility.
     */
    private MalangCallback<List<Shop.Monster>> mRecommendationMonsterListListener = new MalangCallback<List<Shop.Monster>>() {
        @Override
        public void onResponse(List<Shop.Monster> responseObject) {
            try {
                if (!isFinishing()) {
                    // With 5 monsters, 3 slots are filled; with 1, slot 0 is filled and the
                    // trailing loop hides slots 1 and 2; with 0, the whole section is hidden.
                    int minSize = Math.min(RECOMMENDATION_LAYOUT_IDS.length, responseObject.size());
                    if (minSize <= 0) {
                        mRecommendationLayout.setVisibility(View.GONE);
                    } else {
                        int i;
                        for (i = 0; i < minSize; i++) {
                            Shop.Monster monster = responseObject.get(i);
                            RecommendViewHolder viewHolder = mRecommendationViewHolderList.get(i);

                            if (mGlideRequestManager != null) {
                                mGlideRequestManager.load(monster.getCharacterImageLink()).crossFade().into(viewHolder.characterImageView);
                            }
                            viewHolder.characterNameTextView.setText(monster.getMonsterName());

                            viewHolder.currencyView.setVisibility(View.VISIBLE);

                            // The branches run in order, so later ones overwrite earlier ones.
                            // Point-only items get the point icon and either their price or the
                            // free label; cash items get the price icon and the cash value as
                            // text; items sold both ways end with the combined icon and the cash
                            // text.
                            if (monster.isPointPurchasable()) {
                                viewHolder.currencyView.setBackgroundResource(R.drawable.icon_store_point);
                                // Starts at MAX_VALUE so that a point price which is not an
                                // integer counts as above zero and its raw text is shown, rather
                                // than the free label.
                                int point = Integer.MAX_VALUE;

                                try {
                                    point = Integer.parseInt(monster.getPointPrice());
                                } catch (NumberFormatException e) {}

                                if(point > 0) {
                                    viewHolder.priceTextView.setText(monster.getPointPrice());
                                    viewHolder.currencyView.setVisibility(View.VISIBLE);
                                    viewHolder.freePriceTextView.setVisibility(View.GONE);
                                } else {
                                    viewHolder.priceTextView.setVisibility(View.GONE);
                                    viewHolder.currencyView.setVisibility(View.GONE);
                                    viewHolder.freePriceTextView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (monster.isCashPurchasable()) {
                                viewHolder.currencyView.setBackgroundResource(R.drawable.icon_store_price);
                                viewHolder.priceTextView.setText(monster.getCashPriceValue());
                            }
                            if (monster.isPointPurchasable() && monster.isCashPurchasable()) {
                                viewHolder.currencyView.setBackgroundResource(R.drawable.icon_store_point_price);
                            }

                            // Formatted with US grouping regardless of device locale, e.g. 12345
                            // becomes "12,345".
                            viewHolder.hitCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(monster.getAlarmCount()));

                            // The tag is read by the shared recommendation click listener in
                            // initViews to open CharacterDetailActivity for this monster.
                            viewHolder.layout.setTag(monster);
                        }

                        // i continues from minSize, so only slots without a monster are hidden.
                        for (; i < RECOMMENDATION_LAYOUT_IDS.length; i++) {
                            RecommendViewHolder viewHolder = mRecommendationViewHolderList.get(i);
                            viewHolder.layout.setVisibility(View.GONE);
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onException(int code, Exception e) {
            mRecommendationLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Copy of the latest banner response; the click handlers read each banner from its view tag,
     * not from this list.
     */
    private List<EtcBanner> mExitBannerList = new ArrayList<>();
    private MalangCallback<List<EtcBanner>> mExitBannerListListener = new MalangCallback<List<EtcBanner>>() {
        @Override
        public void onResponse(List<EtcBanner> responseObject) {
            try {
                mExitBannerList.clear();
                mExitBannerList.addAll(responseObject);
                // The container is emptied before rebuilding so that a repeated response replaces
                // the banners instead of appending to them.
                mBannerContainer.removeAllViews();

                for (EtcBanner item : mExitBannerList) {
                    View bannerView = View.inflate(AlarmHistoryDetailActivity.this, R.layout.layout_alarm_history_banner_item, null);
                    ImageView bannerImage = (ImageView) bannerView.findViewById(R.id.bannerImageView);
                    if (mGlideRequestManager != null) {
                        mGlideRequestManager.load(item.getImageLink()).into(bannerImage);
                    }
                    bannerView.setTag(item);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (v.getTag() instanceof EtcBanner) {
                                EtcBanner banner = (EtcBanner) v.getTag();

                                if (banner != null) {
                                    StatisticsManager.trackEtcBannerClickEvent(banner.getParam(), banner.isNotice());

                                    // Notice banners carry a notice id in param. The notice list
                                    // is fetched, and each post whose id matches opens in
                                    // PostViewerActivity and is marked with property "Notice" + id
                                    // set to "1". Other banners treat param as a URI opened with
                                    // ACTION_VIEW.
                                    if (banner.isNotice()) {
                                        String noticeId = banner.getParam();

                                        if (!TextUtils.isEmpty(noticeId)) {
                                            CustomerServiceManager.getNotice(AlarmHistoryDetailActivity.this, true, new CustomerServiceManager.OnCustomerServiceListener() {
                                                @Override
                                                public void onSuccess(List<CustomerServiceManager.Post> list) {
                                                    if (list != null && list.size() > 0) {
                                                        for (CustomerServiceManager.Post item : list) {
                                                            if (item.id.equals(noticeId)) {
                                                                Intent intent = new Intent(AlarmHistoryDetailActivity.this, PostViewerActivity.class);
                                                                intent.putExtra("post", item);
                                                                startActivity(intent);
                                                                CommonUtil.setProperty(AlarmHistoryDetailActivity.this, "Notice" + item.id, "1");
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFailure(long errorCode) {
                                                }
                                            }, true);
                                        }
                                    } else {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(banner.getParam()));
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    });
                    mBannerContainer.addView(bannerView);
                }

                // Pads the container with empty banner views up to three, e.g. 1 banner adds 2
                // blanks and 3 or more add none; the blanks have no tag or click listener.
                for (int i = mExitBannerList.size(); i < 3; i++) {
                    View bannerView = View.inflate(AlarmHistoryDetailActivity.this, R.layout.layout_alarm_history_banner_item, null);
                    mBannerContainer.addView(bannerView);
                }

                // The section shows only when at least one real banner arrived, so padding alone
                // never makes it visible.
                mBannerLayout.setVisibility(mExitBannerList.size() > 0 ? View.VISIBLE : View.GONE);
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onException(int code, Exception e) {
            mBannerLayout.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful sign-in, the signed-in layout and point total replace the login
        // prompt. For a successful alarm opened from an alarm, points are credited now, because
        // onCreate skipped requestFinishAlarm while nobody was signed in. mIsCalledFromAlarm still
        // holds the value read before the extra was removed.
        if (requestCode == REQUEST_CODE_AUTH_ACTIVITY && resultCode == RESULT_OK) {
            mSignedLayout.setVisibility(View.VISIBLE);
            mLoginLayout.setVisibility(View.GONE);

            if (MalangAPI.getCurrentUser() != null) {
                mMyPointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(MalangAPI.getCurrentUser().getRewardPoint()));
            }

            if (mStampItem.isSuccess() && mIsCalledFromAlarm) {
                requestFinishAlarm();
            }
        } else if (requestCode == REQUEST_CODE_GPS) {
            getWeather();
        } else if (requestCode == REQUEST_CODE_APP_SETTING) {
            getWeather();
        }
        // super runs after the local handling, so BaseActivity also sees every result, including
        // the ones handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Weather is requested only when a provider is enabled and both location permissions are
     * granted; the panel and prompt stay hidden until mWeatherListener decides what to show.
     * Otherwise the panel is shown together with the GPS prompt so the user can act.
     */
    private void getWeather() {
        if(isGpsEnabled() && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            mWeatherLayout.setVisibility(View.GONE);
            mRequestGPSLayout.setVisibility(View.GONE);
            WeatherManager.getWeather(this, mWeatherListener);
        }else{
            mWeatherLayout.setVisibility(View.VISIBLE);
            mRequestGPSLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra, or one that is not an Item_Stamp, yields null here, and the popup then
        // closes without a layout.
        mStampItem = (Item_Stamp) intent.getSerializableExtra(EXTRA_STAMP_ITEM);
        mIsCalledFromAlarm = intent.getBooleanExtra(EXTRA_IS_CALLED_FROM_ALARM, false);

        // finish() does not return early, so the else branch is what keeps the view setup and
        // requests from running on a null stamp.
        if (mStampItem == null) {
            finish();
        } else {
            boolean isSuccess = mStampItem.isSuccess();
            boolean isLogin = (MalangAPI.getCurrentUser() != null);

            initViews(isSuccess, isLogin);

            // Offline, every network-backed panel is hidden and the error shown; no API or weather
            // request is started, and the login prompt is hidden as well.
            if (NetworkUtil.getConnectivityStatus(this) == NetworkUtil.TYPE_NOT_CONNECTED) {
                mNewsLayout.setVisibility(View.GONE);
                mLoginLayout.setVisibility(View.GONE);
                mRequestGPSLayout.setVisibility(View.GONE);
                mWeatherLayout.setVisibility(View.GONE);
                mRecommendationLayout.setVisibility(View.GONE);
                mBannerLayout.setVisibility(View.GONE);
                mNetworkErrorLayout.setVisibility(View.VISIBLE);
            } else {
                mNetworkErrorLayout.setVisibility(View.GONE);

                MalangAPI.getRecommendMonsterList(this, mRecommendationMonsterListListener);
                MalangAPI.getExitBannerList(this, mExitBannerListListener);

                // Only permissions are checked here; getWeather also checks that a location
                // provider is enabled. Without permission, the prompt is shown but no permission
                // dialog opens until the user taps it.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    getWeather();
                }else{
                    mWeatherLayout.setVisibility(View.VISIBLE);
                    mRequestGPSLayout.setVisibility(View.VISIBLE);
                }

                MalangAPI.getNews(this, mNewsListener);
            }

            if (mIsCalledFromAlarm) {
                intent.removeExtra(EXTRA_IS_CALLED_FROM_ALARM);

                showInterstitialAds();

                // Turnaround time comes from an extra named "ExtraTurnaroundTime" and defaults to
                // 0 when absent.
                int turnaroundTime = getIntent().getIntExtra("ExtraTurnaroundTime", 0);
                StatisticsManager.trackAlarmOffEvent(this, mStampItem, turnaroundTime);

                // The alarm count for this stamp's character is incremented on the server; both
                // the result and any failure are ignored.
                MalangAPI.alarmIncrement(this, CharacterList.getMonsterEnumName(mStampItem.getMonsterEnum()), new MalangCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean responseObject) {
                    }

                    @Override
                    public void onException(int code, Exception e) {
                    }
                });

                // Guests skip the credit here; it happens instead in onActivityResult if they sign
                // in from this popup.
                if (isSuccess && isLogin) {
                    requestFinishAlarm();
                }
            }

            // Created here, after the requests above were started, which is why the callbacks
            // check mGlideRequestManager for null before loading images.
            mGlideRequestManager = Glide.with(this);

            StatisticsManager.trackAlarmOffPopupEvent(mIsCalledFromAlarm);
        }
    }

    /**
     * Result from the app-details or app-list settings screen opened after a permanent permission
     * denial; onActivityResult reruns getWeather for it.
     */
    private static final int REQUEST_CODE_APP_SETTING = 1002;

    /**
     * Only grantResults[0], fine location as the first requested permission, decides success. On
     * denial, app settings open only when a permission showed no rationale both before the request
     * (stored "N" by the dialog in initViews) and after it. A first-ever denial flips the
     * rationale to true and opens nothing; a request auto-denied after "don't ask again" stays
     * false on both sides and opens settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getWeather();
                } else {
                    for (final String psermission : permissions) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, psermission)) {
                            if (CommonUtil.getPropertyThruProcess(this, psermission, "").equals("N")) {
                                try {
                                    // Opens this app's details screen; if no activity handles
                                    // that, it falls back to the application list. The return
                                    // stops the loop so only one settings screen opens.
                                    Intent callGPSSettingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(callGPSSettingIntent, REQUEST_CODE_APP_SETTING);
                                    return;
                                } catch (ActivityNotFoundException e2) {
                                    Intent callGPSSettingIntent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                    startActivityForResult(callGPSSettingIntent, REQUEST_CODE_APP_SETTING);
                                    return;
                                }
                            }
                        }
                    }
                }
                break;
            default:
		// Codes other than the location permission request are left to BaseActivity.
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
                break;
        }
    }

    /**
     * Asks the server to credit points for the stamp's character. A positive amount, e.g. 30,
     * shows "+30P" and is recorded on the stamp through addPointStampItem; zero leaves the label
     * as initViews set it. The total is refreshed either way, and a failure is ignored, leaving
     * both labels unchanged.
     */
    private void requestFinishAlarm() {
        MalangAPI.finishAlarm(this, CharacterList.getMonsterEnumName(mStampItem.getMonsterEnum()), new MalangCallback<Integer>() {
            @Override
            public void onResponse(Integer earnedPointValue) {
                if (earnedPointValue > 0) {
                    mSavePointTextView.setText(String.format(Locale.getDefault(), "+%dP", earnedPointValue));

                    CommonUtil.addPointStampItem(AlarmHistoryDetailActivity.this, mStampItem, earnedPointValue);
                }

                mMyPointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(MalangAPI.getCurrentUser().getRewardPoint()));
            }

            @Override
            public void onException(int i, Exception e) {

            }
        });
    }

    /**
     * Must run before anything touches the view fields: onCreate calls it right after the stamp
     * check and before starting requests whose callbacks use these views.
     */
    private void initViews(boolean isSuccess, boolean isLogin) {
        setContentView(R.layout.activity_alarm_history_detail);

        mAdsLayout = findViewById(R.id.adsLayout);
        // The ad container is optional in the layout. Ad-free users, by account flag or by the
        // starter ad-free rule, skip loading entirely; otherwise the listener shows the banner and
        // container on load and hides both on failure.
        if(mAdsLayout != null) {
            try {
                mMoPubView = (MoPubView) findViewById(R.id.moPubView);

                if ((AccountManager.getUser() != null && AccountManager.getUser().isAdFreeUser()) || CommonUtil.isStarterAdFree(this, getFirebaseRemoteConfig())) {
                    Log.d(this, "[!!!!] Ad Free User !!");
                } else if (mMoPubView != null) {
                    mMoPubView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID"); // MoPub ad unit ID
                    mMoPubView.loadAd();
                    mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                        @Override
                        public void onBannerLoaded(MoPubView banner) {
                            if (mMoPubView != null) {
                                mMoPubView.setVisibility(View.VISIBLE);
                            }

                            if (mAdsLayout != null) {
                                mAdsLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                            if (mMoPubView != null) {
                                mMoPubView.setVisibility(View.GONE);
                            }

                            if (mAdsLayout != null) {
                                mAdsLayout.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onBannerClicked(MoPubView banner) {

                        }

                        @Override
                        public void onBannerExpanded(MoPubView banner) {

                        }

                        @Override
                        public void onBannerCollapsed(MoPubView banner) {

                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.resultLayout).setSelected(false);
        findViewById(R.id.loginTextView).setSelected(true);

        mSignedLayout = findViewById(R.id.signedLayout);
        mLoginLayout = findViewById(R.id.loginLayout);
        mLoginButton = findViewById(R.id.loginButton);
        mCloseButton = findViewById(R.id.closeButton);
        mSavePointTextView = (TextView) findViewById(R.id.savePointTextView);
        mMyPointTextView = (TextView) findViewById(R.id.myPointTextView);
        mMemoTextView = (TextView) findViewById(R.id.memoTextView);
        mNetworkErrorLayout = findViewById(R.id.networkErrorLayout);
        mRecommendationLayout = findViewById(R.id.recommendationLayout);
        mBannerLayout = findViewById(R.id.bannerLayout);
        mBannerContainer = (LinearLayout) findViewById(R.id.bannerLayout_container);
        // Removes any children the layout XML put in the container, so the banner callback starts
        // from an empty container.
        mBannerContainer.removeAllViews();

        mNewsLayout = findViewById(R.id.newsLayout);

        int[] newsTextViewIds = {
                R.id.newsTextView1,
                R.id.newsTextView2,
                R.id.newsTextView3,
                R.id.newsTextView4,
                R.id.newsTextView5,
                R.id.newsTextView6,
        };
        for (int newsTextViewId : newsTextViewIds) {
            mNewsTextViews.add((TextView) findViewById(newsTextViewId));
        }

        mWeatherLayout = findViewById(R.id.weatherLayout);
        mWeatherImageView = (ImageView) findViewById(R.id.weatherImageView);
        mTemperatureTextView = (TextView) findViewById(R.id.temperatureTextView);
        mTemperatureMaxTextView = (TextView) findViewById(R.id.temperatureMaxTextView);
        mTemperatureMinTextView = (TextView) findViewById(R.id.temperatureMinTextView);
        mLocationTextView = (TextView) findViewById(R.id.locationTextView);

        mRequestGPSLayout = findViewById(R.id.requestGPSLayout);

        // Reads the Monster tag set by the recommendation callback; taps on a slot before any
        // response arrives find no tag and do nothing. The monster is passed to
        // CharacterDetailActivity as its JSON string under "item".
        View.OnClickListener recommendationOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Shop.Monster item = (Shop.Monster) v.getTag();
                if (item != null) {
                    StatisticsManager.trackHistoryPopupClickEvent("Recommend Character");

                    startActivity(new Intent(AlarmHistoryDetailActivity.this, CharacterDetailActivity.class)
                            .putExtra("item", item.getJsonString()));
                }
            }
        };
        // Builds one holder per slot, in RECOMMENDATION_LAYOUT_IDS order, so the callback can
        // address slot i by list index i.
        for (int i = 0; i < RECOMMENDATION_LAYOUT_IDS.length; i++) {
            View layout = findViewById(RECOMMENDATION_LAYOUT_IDS[i]);
            layout.setOnClickListener(recommendationOnClickListener);

            RecommendViewHolder viewHolder = new RecommendViewHolder();
            viewHolder.layout = layout;
            viewHolder.characterImageView = (ImageView) layout.findViewById(R.id.characterImageView);
            viewHolder.characterNameTextView = (TextView) layout.findViewById(R.id.characterNameTextView);
            viewHolder.currencyView = layout.findViewById(R.id.currencyView);
            viewHolder.priceTextView = (TextView) layout.findViewById(R.id.priceTextView);
            viewHolder.freePriceTextView = layout.findViewById(R.id.freePriceTextView);
            viewHolder.hitCountTextView = (TextView) layout.findViewById(R.id.hitCountTextView);

            mRecommendationViewHolderList.add(viewHolder);
        }

        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String memo = mStampItem.getMemo();

        // An empty or null memo falls back to the default success message.
        if (TextUtils.isEmpty(memo)) {
            mMemoTextView.setText(R.string.alarmhistory_success_message);
        } else {
            mMemoTextView.setText(memo);
        }

        // Selected state is what lets a TextView set to marquee ellipsizing scroll its text.
        mMemoTextView.setSelected(true);

        mSignedLayout.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mLoginLayout.setVisibility(isLogin ? View.GONE : View.VISIBLE);

        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlarmHistoryDetailActivity.this, AuthActivity.class);
                startActivityForResult(intent, REQUEST_CODE_AUTH_ACTIVITY);
            }
        });

        // Shows the stamp's stored points, e.g. 20 as "+20P", or "..." when it has none, until
        // requestFinishAlarm reports a positive amount.
        mSavePointTextView.setText(mStampItem.getPoint() > 0 ? String.format(Locale.getDefault(), "+%dP", mStampItem.getPoint()) : "...");

        if (isLogin) {
            mMyPointTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(MalangAPI.getCurrentUser().getRewardPoint()));
        }

        // With both permissions already granted, the prompt is showing because no provider is
        // enabled, so the tap opens location settings. Otherwise an explanation dialog runs first,
        // and confirming it records the rationale state and requests both permissions.
        mRequestGPSLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ContextCompat.checkSelfPermission(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                    requestGps();
                }else {
                    CommonUtil.showAlertDialog(AlarmHistoryDetailActivity.this, getString(R.string.permission_title), getString(R.string.permission_location_des), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Stores per permission whether a rationale was due before the request
                            // ("Y") or not ("N"); onRequestPermissionsResult compares this against
                            // the state after a denial.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)){
                                CommonUtil.setPropertyThruProcess(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "Y");
                            }else{
                                CommonUtil.setPropertyThruProcess(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, "N");

                            }

                            if(ActivityCompat.shouldShowRequestPermissionRationale(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                                CommonUtil.setPropertyThruProcess(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "Y");
                            }else{
                                CommonUtil.setPropertyThruProcess(AlarmHistoryDetailActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION, "N");
                            }
                            ActivityCompat.requestPermissions(AlarmHistoryDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_REQUEST_PERMISSION);
                        }
                    });
                }
            }
        });
    }

    /**
     * Releases Glide requests, the banner view and the interstitial before super.onDestroy, and
     * nulls the Glide manager so late API callbacks skip image loads.
     */
    @Override
    protected void onDestroy() {
        if (mGlideRequestManager != null) {
            mGlideRequestManager.onDestroy();
            mGlideRequestManager = null;
        }

        if (mMoPubView != null) {
            mMoPubView.destroy();
        }

        destroyInterstitialAds();

        super.onDestroy();
    }

    /**
     * Creates the interstitial once; the listener shows it as soon as it loads. For ad-free users
     * the object is created but never loaded, so nothing is shown, and any exception during setup
     * is discarded.
     */
    private void showInterstitialAds() {
        try {
            if (mMoPubInterstitial == null) {
                mMoPubInterstitial = new MoPubInterstitial(this, "YOUR_INTERSTITIAL_AD_UNIT_ID"); // MoPub ad unit ID
                // Targeting keywords are attached before load() so the ad request carries them.
                mMoPubInterstitial.setKeywords(MopubUtils.getKeywordString());

                mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        //Interstitial is ready to be shown.
                        mMoPubInterstitial.show();
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial,
                                                     MoPubErrorCode errorCode) {
                        //Interstitial failed to load.
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        //Intersitital is now visible to the user.
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        //User has clicked on the Interstitial.
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        //User has dismissed the Interstitial.
                    }
                });

                if ((AccountManager.getUser() != null && AccountManager.getUser().isAdFreeUser()) || CommonUtil.isStarterAdFree(this, getFirebaseRemoteConfig())) {
                    Log.d(this, "[!!!!] Ad Free User !!");
                } else {
                    mMoPubInterstitial.load();
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Nulling after destroy makes a second call a no-op.
     */
    private void destroyInterstitialAds() {
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }

    /**
     * Opens the system location-source settings for a result, which returns through
     * REQUEST_CODE_GPS and reruns getWeather; if the screen cannot be started, nothing happens.
     */
    private void requestGps() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            startActivityForResult(intent, REQUEST_CODE_GPS);
        }catch (Exception e){}
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled, so
     * network-only location also counts as on.
     */
    private boolean isGpsEnabled(){
        LocationManager locationProvider = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        return locationProvider.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationProvider.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    /**
     * Request code used both when asking for the two location permissions and in the matching
     * switch case of onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_REQUEST_PERMISSION = 1003;
}
