package com.quavotor.alarmmon.ui.stamplist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quavotor.alarmmon.AlarmAlertActivity;
import com.quavotor.alarmmon.AlarmMonActivity;
import com.quavotor.alarmmon.BackendTest;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.data.EnumClass.EnumMonster;
import com.quavotor.alarmmon.data.Item_Alarm;
import com.quavotor.alarmmon.data.Item_Stamp;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.ui.CharacterDetailActivity;
import com.quavotor.alarmmon.ui.settings.AuthActivity;
import com.quavotor.alarmmon.ui.settings.NoticeActivity;
import com.quavotor.alarmmon.ui.settings.PostViewerActivity;
import com.quavotor.alarmmon.ui.store.SlotMachineResultActivity;
import com.quavotor.alarmmon.util.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.adnetworks.AdInventory;
import server.adnetworks.AdNetworksRig;
import server.malang.MalangServer;

/**
 * The alarm history's jobs: the history tab, the result screen opened by turning an alarm off or by a
 * row, its ads under the ad-free rule, and sharing a result picture; against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmHistoryTest {

    private static final int HAMSTER = EnumMonster.hamster.ordinal();
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Application mContext = RuntimeEnvironment.getApplication();
    private MalangServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new MalangServer().start();
        AdInventory.clear();
    }

    @After
    public void stopServer() throws Exception {
        // late answers land before the server goes
        Thread.sleep(100);
        idle();
        AccountManager.signOut(mContext);
        mServer.stop();
    }

    @Test
    public void historyTabListsTheStampsByWeek() {
        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class).setup().get();
        main.selectTab(AlarmMonActivity.TAB_ALARM_HISTORY);
        ListView list = main.findViewById(R.id.alarmHistoryListView);
        assertEquals(0, list.getAdapter().getCount());

        addStamp(2024, Calendar.MAY, 1, 7, 5, "20");
        addStamp(2024, Calendar.MAY, 8, 7, 5, "12");
        addStamp(2024, Calendar.MAY, 8, 19, 30, "");
        main.selectTab(AlarmMonActivity.TAB_ALARM_LIST);
        main.selectTab(AlarmMonActivity.TAB_ALARM_HISTORY);
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("2nd week", text(row(list, 0), R.id.weekOfMonthTextView));
        View failed = row(list, 1);
        assertEquals("Wed 8 PM 07:30 ", text(failed, R.id.weekTextView) + " " + text(failed, R.id.dayTextView) + " "
                + text(failed, R.id.AMPMTextView) + " " + text(failed, R.id.timeTextView) + " " + text(failed, R.id.rapTimeTextView));
        assertEquals(R.drawable.icon_hamster_fail, imageOf(failed));
        View success = row(list, 2);
        assertEquals(View.INVISIBLE, success.findViewById(R.id.dayTextView).getVisibility());
        assertEquals("07:05 12", text(success, R.id.timeTextView) + " " + text(success, R.id.rapTimeTextView));
        assertEquals(R.drawable.icon_hamster_setting, imageOf(success));
        assertEquals("1st week", text(row(list, 3), R.id.weekOfMonthTextView));

        list.performItemClick(row(list, 2), 2, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(AlarmHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", ((Item_Stamp) detail.getSerializableExtra(AlarmHistoryDetailActivity.EXTRA_STAMP_ITEM)).getSecond());
    }

    @Test
    public void recreationKeepsOnlyTheShownTab() {
        ActivityController<AlarmMonActivity> controller = Robolectric.buildActivity(AlarmMonActivity.class).setup();
        controller.get().selectTab(AlarmMonActivity.TAB_ALARM_HISTORY);
        AlarmMonActivity main = controller.recreate().get();
        assertTrue(main.getTab(AlarmMonActivity.TAB_ALARM_LIST).isHidden());
        assertFalse(main.getTab(AlarmMonActivity.TAB_ALARM_HISTORY).isHidden());
        assertEquals(AlarmMonActivity.TAB_ALARM_HISTORY, main.getCurrentTab());
    }

    @Test
    public void turningAnAlarmOffOpensItsResultAndSigningInClaimsThePoints() throws Exception {
        mServer.addUser("me@example.com", "me@example.com", "secret1", "Email").addProperty("rewardAdPoint", 5);
        CommonUtil.saveAlarmList(mContext, new java.util.ArrayList<>(Collections.singletonList(new Item_Alarm(1, HAMSTER))), false);
        CommonUtil.setPropertyThruProcess(mContext, "KeyLastAlarmId", "1");
        AlarmAlertActivity alert = Robolectric.buildActivity(AlarmAlertActivity.class).setup().get();
        alert.findViewById(R.id.turnOffButton).performClick();
        AlarmMonActivity main = Robolectric.buildActivity(AlarmMonActivity.class, shadowOf(alert).getNextStartedActivity()).setup().get();
        Intent result = shadowOf(main).getNextStartedActivity();
        assertTrue(result.getBooleanExtra(AlarmHistoryDetailActivity.EXTRA_IS_CALLED_FROM_ALARM, false));

        AlarmHistoryDetailActivity detail = Robolectric.buildActivity(AlarmHistoryDetailActivity.class, result).setup().get();
        assertEquals(mContext.getString(R.string.alarmhistory_success_message), text(detail, R.id.memoTextView));
        assertEquals("...", text(detail, R.id.savePointTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loginLayout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.signedLayout).getVisibility());

        detail.findViewById(R.id.loginButton).performClick();
        Intent login = shadowOf(detail).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, login).setup().get();
        ((EditText) auth.findViewById(R.id.edit_id)).setText("me@example.com");
        ((EditText) auth.findViewById(R.id.edit_password)).setText("secret1");
        auth.findViewById(R.id.button_confirm).performClick();
        await(auth::isFinishing);
        shadowOf(detail).receiveResult(login, shadowOf(auth).getResultCode(), null);
        await(() -> "+10P".equals(text(detail, R.id.savePointTextView)));
        assertEquals("15", text(detail, R.id.myPointTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.signedLayout).getVisibility());
        Cursor stamps = CommonUtil.getStampCursor(mContext);
        stamps.moveToFirst();
        assertEquals(10, stamps.getInt(stamps.getColumnIndex("_point")));
    }

    @Test
    @Config(shadows = BackendTest.ShadowSeoulGeocoder.class)
    public void resultShowsRecommendationsNoticeNewsAndWeatherOrOnlyTheNetworkError() throws Exception {
        JsonArray news = new JsonArray();
        for (int i = 1; i <= 7; i++) {
            news.add(JsonParser.parseString("{title: 'News " + i + "', link: 'https://news.example/" + i + "'}"));
        }
        mServer.news.put("us", news);
        mServer.exitBanners.put("us", JsonParser.parseString("[{type: 'notice', param: 'n1', imageLink: ''}]").getAsJsonArray());
        mServer.notices.put("us", JsonParser.parseString("[{id: 'n1', title: 'Maintenance', content: '<b>Tonight</b>'}]").getAsJsonArray());
        mServer.weather.put("Jongno-gu", JsonParser.parseString("{weather: [{id: 800}], main: {temp: 21.7, temp_max: 25, temp_min: 15.2}}").getAsJsonObject());
        shadowOf(mContext).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setAccuracy(10);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        AlarmHistoryDetailActivity detail = detail(false);
        await(() -> detail.findViewById(R.id.weatherLayout).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.newsLayout).getVisibility() == View.VISIBLE
                && detail.findViewById(R.id.bannerLayout).getVisibility() == View.VISIBLE
                && !text(detail.findViewById(R.id.recommendationLayout3), R.id.characterNameTextView).isEmpty());
        assertEquals("21\u00b0 Seoul Jongno-gu", text(detail, R.id.temperatureTextView) + " " + text(detail, R.id.locationTextView));
        assertEquals("News 6", text(detail, R.id.newsTextView6));
        detail.findViewById(R.id.newsTextView1).performClick();
        assertEquals(Uri.parse("https://news.example/1"), shadowOf(detail).getNextStartedActivity().getData());
        detail.findViewById(R.id.recommendationLayout1).performClick();
        Intent character = shadowOf(detail).getNextStartedActivity();
        assertEquals(CharacterDetailActivity.class.getName(), character.getComponent().getClassName());
        assertTrue(JsonParser.parseString(character.getStringExtra("item")).getAsJsonObject().has("monsterEnum"));

        ((ViewGroup) detail.findViewById(R.id.bannerLayout_container)).getChildAt(0).performClick();
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent post = shadowOf(detail).getNextStartedActivity();
        assertEquals(PostViewerActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1", CommonUtil.getProperty(mContext, "Noticen1", "0"));
        PostViewerActivity viewer = Robolectric.buildActivity(PostViewerActivity.class, post).setup().get();
        assertEquals("Maintenance Tonight", text(viewer, R.id.titleTextView) + " " + text(viewer, R.id.contentTextView));

        // the notice list opens the same post
        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.listView);
        await(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        assertEquals("n1", ((com.quavotor.alarmmon.manager.CustomerServiceManager.Post) shadowOf(notices).getNextStartedActivity().getSerializableExtra("post")).id);

        shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlarmHistoryDetailActivity offline = detail(false);
        for (int id : new int[]{R.id.recommendationLayout, R.id.bannerLayout, R.id.newsLayout, R.id.weatherLayout, R.id.loginLayout}) {
            assertEquals(View.GONE, offline.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, offline.findViewById(R.id.networkErrorLayout).getVisibility());
    }

    @Test
    public void bannerAndInterstitialLoadUnlessTheUserIsAdFree() throws Exception {
        AdInventory.put("mopub", "YOUR_BANNER_AD_UNIT_ID", AdNetworksRig.creative("Banner"));
        AdInventory.put("mopub", "YOUR_INTERSTITIAL_AD_UNIT_ID", AdNetworksRig.creative("Interstitial"));
        AlarmHistoryDetailActivity detail = detail(true);
        await(() -> detail.findViewById(R.id.adsLayout).getVisibility() == View.VISIBLE);
        assertEquals(2, AdInventory.requests().size());

        AdInventory.clear();
        MalangAPI.setCurrentUser(adFreeUser("alarmmon.adfree.month", System.currentTimeMillis() - 29 * DAY));
        detail(true);
        MalangAPI.setCurrentUser(null);
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("starter_ad_free_days", "3"));
        installedAgo(DAY);
        AlarmHistoryDetailActivity starter = detail(true);
        idle();
        assertTrue(AdInventory.requests().isEmpty());
        assertEquals(View.GONE, starter.findViewById(R.id.adsLayout).getVisibility());
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.singletonMap("starter_ad_free_days", ""));
    }

    @Test
    public void adFreeEndsAtTheEndOfItsMonthOrYear() {
        long now = System.currentTimeMillis();
        assertTrue(adFreeUser("alarmmon.adfree.month", now - 30 * DAY + 60000).isAdFreeUser());
        assertFalse(adFreeUser("alarmmon.adfree.month", now - 30 * DAY - 60000).isAdFreeUser());
        assertTrue(adFreeUser("alarmmon.promotion.adfree.month", now - 29 * DAY).isAdFreeUser());
        assertTrue(adFreeUser("alarmmon.adfree.year", now - 364 * DAY).isAdFreeUser());
        assertFalse(adFreeUser("alarmmon.adfree.year", now - 367 * DAY).isAdFreeUser());
        assertFalse(adFreeUser("alarmmon.adfree.week", now).isAdFreeUser());

        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        assertFalse(CommonUtil.isStarterAdFree(mContext, config));
        config.setDefaults(Collections.singletonMap("starter_ad_free_days", "3"));
        installedAgo(3 * DAY - 60000);
        assertTrue(CommonUtil.isStarterAdFree(mContext, config));
        installedAgo(3 * DAY + 60000);
        assertFalse(CommonUtil.isStarterAdFree(mContext, config));
        config.setDefaults(Collections.singletonMap("starter_ad_free_days", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void slotMachineResultIsSharedAsAPicture() throws Exception {
        MalangAPI.setCurrentUser(new User(mServer.addUser("me@example.com", "me@example.com", "secret1", "Email").deepCopy()));
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
        Intent intent = new Intent(mContext, SlotMachineResultActivity.class).putExtra(SlotMachineResultActivity.EXTRA_GOODS_NAME, "A cake");
        SlotMachineResultActivity result = Robolectric.buildActivity(SlotMachineResultActivity.class, intent).setup().visible().get();
        result.findViewById(R.id.shareButton).performClick();
        Intent share = shadowOf(result).getNextStartedActivity();

        ShareAlarmHistoryActivity screen = Robolectric.buildActivity(ShareAlarmHistoryActivity.class, share).setup().get();
        assertEquals(mContext.getString(R.string.store_popup_share_gift), text(screen, R.id.titleTextView));
        assertNotNull(((ImageView) screen.findViewById(R.id.captureImageView)).getDrawable());
        screen.findViewById(R.id.shareButton).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND + " image/png", send.getAction() + " " + send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new java.io.File(picture.getPath()).length() > 0);
    }

    private void addStamp(int year, int month, int day, int hour, int minute, String second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, minute, 0);
        CommonUtil.addStampItem(mContext, new Item_Stamp(0, HAMSTER, second, calendar.getTimeInMillis(), "", 0, 0, null, null));
    }

    /** The result screen for a saved stamp, opened by the alarm or from the history. */
    private AlarmHistoryDetailActivity detail(boolean fromAlarm) {
        Item_Stamp stamp = new Item_Stamp(1, HAMSTER, "3", System.currentTimeMillis(), "Wake up", 0, 0, null, null);
        Intent intent = new Intent(mContext, AlarmHistoryDetailActivity.class)
                .putExtra(AlarmHistoryDetailActivity.EXTRA_STAMP_ITEM, stamp)
                .putExtra(AlarmHistoryDetailActivity.EXTRA_IS_CALLED_FROM_ALARM, fromAlarm);
        return Robolectric.buildActivity(AlarmHistoryDetailActivity.class, intent).setup().get();
    }

    private static User adFreeUser(String itemId, long boughtAt) {
        JsonObject json = new JsonObject();
        json.addProperty("adFreeItemId", itemId);
        json.addProperty("adFreeItemTimeMillis", String.valueOf(boughtAt));
        return new User(json);
    }

    private void installedAgo(long millis) {
        shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(mContext.getPackageName()).firstInstallTime = System.currentTimeMillis() - millis;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static int imageOf(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.successImageView)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers come on it from OkHttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
