package com.zenvitec.buzzad.benefit.presentation.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.gson.JsonParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.notification.R;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFullscreenActivity;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.dagger.base.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.zenvitec.BuzzAdServer;

/**
 * The rewarded-ad library's push, used as a host app uses it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class BuzzAdPushTest {
    private static final String UNIT_ID = "9001";
    private final Context context = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
    private BuzzAdServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new BuzzAdServer().start();
        BuzzAdBenefitBase.instance = null;
        Injection.INSTANCE.getProviderMap().clear();
        Field instance = BuzzAdPush.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // what work-testing's helper does: a fresh WorkManager on an in-memory database, in the app's process
        ShadowApplication.setProcessName(context.getApplicationInfo().processName);
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Lets the late answers of this test's requests and works land while its environment stands. */
    @After
    public void tearDown() throws Exception {
        for (int quiet = 0, i = 0; quiet < 20 && i < 300; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private BuzzAdPush init(String appId) throws InterruptedException {
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(appId).setFeedConfig(new FeedConfig.Builder(UNIT_ID).build())
                .setPushConfig(new PushConfig.Builder().putExtra("from", "push").build()).build());
        await(() -> BuzzAdBenefitBase.getInstance().core.getAuthManager().hasSession());
        return BuzzAdPush.getInstance();
    }

    private static Map<String, String> entry(String title, String hourMinute, String icon) {
        return Map.of("title", title, "description", "About " + title, "schedule_hour_minute", hourMinute, "icon", icon);
    }

    private List<Integer> fetchHours(BuzzAdPush push) throws InterruptedException {
        List<Boolean> fetched = new ArrayList<>();
        push.fetchPushHoursOptionIfNeeded(activity, new PushRepository.OnFetchResultListener() {
            public void onFetchFail() { fetched.add(false); }
            public void onFetchSuccess() { fetched.add(true); }
        });
        await(() -> !fetched.isEmpty());
        return push.getPushHoursOption(activity);
    }

    @Test
    public void registerWithDialogAfterConsentStoresHoursAndEnqueuesWorkUntilUnregistered() throws Exception {
        BuzzAdPush push = init("app-register");
        List<String> results = new ArrayList<>();
        push.registerWithDialog(activity, new BuzzAdPush.OnRegisterListener() {
            public void onSuccess() { results.add("success"); }
            public void onCanceled() { results.add("canceled"); }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // consent
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();   // step 1
        Dialog[] step2 = new Dialog[1];
        await(() -> (step2[0] = ShadowDialog.getLatestDialog()).findViewById(R.id.layoutNotiPlusCheckbox) != null);

        // the server has no push config for the app: the built-in hours
        ViewGroup boxes = step2[0].findViewById(R.id.layoutNotiPlusCheckbox);
        assertEquals(4, boxes.getChildCount());
        assertEquals("9 PM", ((TextView) boxes.getChildAt(3)).getText().toString());
        ((CheckBox) boxes.getChildAt(1)).performClick();
        ((CheckBox) boxes.getChildAt(3)).performClick();
        step2[0].findViewById(R.id.positiveButton).performClick();

        assertEquals(List.of("success"), results);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reward alerts on"));
        assertEquals("9 21", new PushRepository(new PreferenceStore(context, "app-register"), new PushHourParser(context)).getPushHours());
        List<WorkInfo> works = WorkManager.getInstance(context)
                .getWorkInfosForUniqueWork("com.zenvitec.buzzad.benefit.presentation.notification.workapp-register").get();
        assertEquals(1, works.size());
        assertTrue(push.isRegistered(activity));

        push.unregister(activity);
        assertFalse(push.isRegistered(activity));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Reward alerts off"));
    }

    @Test
    public void pushHoursComeFromTheServerElseTheDefaults() throws Exception {
        BuzzAdPush push = init("app-hours");
        server.pushConfigs.put("app-hours", List.of(entry("Morning", "08:00", ""), entry("Noon", "12:30", "")));
        assertEquals(List.of(8, 12), fetchHours(push));

        server.handle("/v1/push-configs", request -> new BuzzAdServer.Response(500, Map.of("error", "down")));
        assertEquals(List.of(9, 17, 21), fetchHours(push));
    }

    private void runWorker() throws Exception {
        OneTimeWorkRequest request = OneTimeWorkRequest.from(NotificationWorker.class);
        WorkManager.getInstance(context).enqueue(request);
        await(() -> {
            try {
                WorkInfo info = WorkManager.getInstance(context).getWorkInfoById(request.getId()).get();
                return info != null && info.getState().isFinished();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void workerPostsTheHoursNotificationAtAChosenHourAndClearsItLater() throws Exception {
        BuzzAdPush push = init("app-worker");
        ((BuzzAdBenefitProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit")).buzzAdBenefitComponent
                .getPrivacyPolicyUseCase().setAccepted(true);
        server.ads.put(UNIT_ID, List.of(JsonParser.parseString("{\"id\":91,\"title\":\"Ad 91\",\"description\":\"About 91\","
                + "\"call_to_action\":\"Go\",\"reward\":7,\"revenue_type\":\"cpc\",\"creative\":{\"type\":\"NATIVE\"}}").getAsJsonObject()));
        String icon = "android.resource://" + context.getPackageName() + "/drawable/ttp_coupon_book";
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        server.pushConfigs.put("app-worker", List.of(entry("Now", String.format("%02d:00", hour), icon),
                entry("Later", String.format("%02d:00", (hour + 1) % 24), "")));
        fetchHours(push);

        push.setPushHours(activity, List.of((hour + 1) % 24));
        runWorker();
        assertEquals(0, notificationManager.getActiveNotifications().length);

        push.setPushHours(activity, List.of(hour));
        runWorker();
        Notification notification = shadowOf(notificationManager).getNotification(987654321);
        assertEquals("Now", shadowOf(notification).getContentTitle().toString());
        assertEquals("About Now", shadowOf(notification).getContentText().toString());
        assertEquals("com.zenvitec.buzzad.benefit.notiplus.default", notification.getChannelId());
        assertNotNull(notification.getLargeIcon());
        assertEquals(R.drawable.benefit_notiplus_icon_alarm_clock, notification.getSmallIcon().getResId());

        // its tap starts the launch activity, over which the feed opens from the push
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("push", tap.getStringExtra("from"));
        Robolectric.buildActivity(Activity.class, tap).create();
        Intent feed = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedFullscreenActivity.class.getName(), feed.getComponent().getClassName());
        EntryPoint entryPoint = feed.getBundleExtra(FeedFullscreenActivity.EXTRA_BUNDLE).getParcelable(FeedFullscreenActivity.EXTRA_ENTRY_POINT);
        assertEquals(new EntryPoint(EntryPoint.Type.PUSH, UNIT_ID), entryPoint);

        // more than an hour later, at another hour: the old one is taken away
        new PreferenceStore(context, "app-worker").set("com.zenvitec.buzzad.benefit.presentation.notification.KEY_NOTI_PLUS_LAST_NOTIFIED_AT",
                System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
        push.setPushHours(activity, List.of((hour + 1) % 24));
        runWorker();
        assertNull(shadowOf(notificationManager).getNotification(987654321));
    }

    @Test
    public void showRewardNotificationPostsTheRewardNotification() throws Exception {
        init("app-reward");
        BuzzAdPush.showRewardNotification(context, new RewardNotificationConfig.Builder().putExtra("from", "reward").build(), 77);

        Notification notification = shadowOf(notificationManager).getNotification(77);
        assertEquals("Rewards to earn", shadowOf(notification).getContentTitle().toString());
        assertEquals("com.zenvitec.buzzad.benefit.notiplus.low", notification.getChannelId());
        assertEquals(R.drawable.benefit_notiplus_icon_point_coin, notification.getSmallIcon().getResId());
        assertEquals("reward", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("from"));
    }
}
