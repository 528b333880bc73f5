package com.zenvitec.buzzad.benefit.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.ad.AdConfig;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthRepository;
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider;
import com.zenvitec.buzzad.benefit.pop.application.BuzzAdPopInternal;
import com.zenvitec.buzzad.benefit.pop.application.ShowInAppPopParam;
import com.zenvitec.buzzad.benefit.pop.bi.AttributeMapBuilderImpl;
import com.zenvitec.buzzad.benefit.pop.bi.PopEventTracker;
import com.zenvitec.buzzad.benefit.pop.eventbus.PedometerMilestoneUpdateEvent;
import com.zenvitec.buzzad.benefit.pop.eventbus.PopNavigateToPedometerHistory;
import com.zenvitec.buzzad.benefit.pop.eventbus.RxBus;
import com.zenvitec.buzzad.benefit.pop.inapppop.BuzzAdInAppPopUseCase;
import com.zenvitec.buzzad.benefit.pop.message.DefaultPopArticleMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopAdMessageView;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.buzzad.benefit.pop.navigation.PopActionIntentUseCase;
import com.zenvitec.buzzad.benefit.pop.pedometer.BarChart;
import com.zenvitec.buzzad.benefit.pop.pedometer.BuzzAdPopPedometer;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerConfig;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerHistoryFragment;
import com.zenvitec.buzzad.benefit.pop.pedometer.PedometerProgressView;
import com.zenvitec.buzzad.benefit.pop.permission.BuzzPermissionActivity;
import com.zenvitec.buzzad.benefit.pop.potto.PottoConfig;
import com.zenvitec.buzzad.benefit.pop.potto.PottoFragment;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageUseCase;
import com.zenvitec.buzzad.benefit.pop.toolbar.DefaultPopToolbarHolder;
import com.zenvitec.buzzad.benefit.pop.util.PopRemoteConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedFragment;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.dagger.base.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import com.zenvitec.pedometer.BuzzPedometer;
import com.zenvitec.pedometer.model.Milestone;

import io.mattcarroll.hover.HoverView;
import io.mattcarroll.hover.HoverViewStateType;
import io.mattcarroll.hover.TabMessageView;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import server.zenvitec.BuzzAdServer;

/**
 * The rewarded-ad library's pop, started as a host app starts it (the library initialized with a pop
 * unit), against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class PopTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private BuzzAdServer server;
    /** The io scheduler's work in flight: the pop subscribes to its bus there before it starts its service. */
    private final AtomicInteger ioTasks = new AtomicInteger();
    private final ExecutorService ioThreads = Executors.newCachedThreadPool();
    private final List<ServiceController<?>> services = new ArrayList<>();
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(command -> {
            ioTasks.incrementAndGet();
            ioThreads.execute(() -> {
                try {
                    command.run();
                } finally {
                    ioTasks.decrementAndGet();
                }
            });
        }));
        server = new BuzzAdServer().start();
        BuzzAdBenefitBase.instance = null;
        BuzzAdPop.instance = null;
        Injection.INSTANCE.getProviderMap().clear();
    }

    /** Stops this test's service and screens (and their pop icons), and lets the late answers of its requests land. */
    @After
    public void tearDown() throws Exception {
        services.forEach(ServiceController::destroy);
        activities.forEach(activity -> activity.pause().stop().destroy());
        for (int quiet = 0, i = 0; quiet < 20 && i < 300; i++) {
            quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        server.stop();
        RxJavaPlugins.reset();
        ioThreads.shutdown();
        // the pedometer and its SDK are kept for the process: the next test starts without them
        Field initialized = BuzzAdPopPedometer.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        Field pedometer = BuzzPedometer.class.getDeclaredField("instance");
        pedometer.setAccessible(true);
        pedometer.set(null, null);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private <T extends Activity> ActivityController<T> setup(ActivityController<T> activity) {
        activities.add(activity);
        return activity.setup();
    }

    private void awaitIo() throws InterruptedException {
        await(() -> ioTasks.get() == 0);
    }

    private static JsonObject json(String json) {
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    /** Initializes the library with the pop unit, for a logged-in user of the external auth provider. */
    private PopConfig init(String appId, PopConfig.Builder builder) throws InterruptedException {
        PopConfig popConfig = builder.popExitUnitId("exit-unit").build();
        ExternalAuthProvider provider = new ExternalAuthProvider("pointpay", "P-Point");
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(appId).add(popConfig)
                .setFeatureConfig(ConfigurableFeature.AD, new AdConfig(() -> false))
                .setFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, new ExtauthProviderConfig(provider, null, null))
                .build());
        await(() -> BuzzAdBenefitBase.getInstance().core.getAuthManager().hasSession());
        ExternalAuthRepository externalAuth = new ExternalAuthRepository(context);
        externalAuth.setCurrentProvider(provider);
        externalAuth.setAccountId("account-1");
        return popConfig;
    }

    private static PopConfig.Builder pop(String unitId) {
        return new PopConfig.Builder(unitId, new FeedConfig.Builder("9" + unitId)
                .feedToolbarHolderClass(DefaultPopToolbarHolder.class).build());
    }

    /** Starts the service the pop asked for, as the system does, and lists it as running. */
    private PopControlService startService() throws InterruptedException {
        await(() -> shadowOf(context).peekNextStartedService() != null);
        Intent intent = shadowOf(context).getNextStartedService();
        assertEquals(PopControlService.class.getName(), intent.getComponent().getClassName());
        awaitIo();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, PopControlService.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
        ServiceController<PopControlService> service = Robolectric.buildService(PopControlService.class, intent);
        services.add(service);
        return service.create().startCommand(0, 1).get();
    }

    private static HoverView hoverView(Context context) {
        ShadowWindowManagerImpl windowManager = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windowManager.getViews()) {
            if (view instanceof HoverView) {
                return (HoverView) view;
            }
        }
        return null;
    }

    private static String message(HoverView hoverView) {
        TabMessageView tabMessageView = hoverView.getTabMessageView();
        return tabMessageView == null ? null : ((TextView) findTextView(tabMessageView)).getText().toString();
    }

    private static View findTextView(View view) {
        if (view instanceof TextView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findTextView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activities started since, the last first. */
    private List<Intent> startedActivities() {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(context).getNextStartedActivity()) != null; ) {
            intents.add(0, intent);
        }
        return intents;
    }

    private static boolean opens(List<Intent> intents, Class<?> activity) {
        for (Intent intent : intents) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void overlayPermissionActivatesAndDeactivatesThePop() throws Exception {
        init("app-permission", pop("101"));
        assertFalse(BuzzAdPop.hasPermission(context));
        List<Object> results = new ArrayList<>();
        BuzzAdPop.PopActivateListener listener = new BuzzAdPop.PopActivateListener() {
            public void onActivated() { results.add("activated"); }
            public void onActivationFailed(Throwable throwable) { results.add(throwable); }
        };

        // without the permission, activate asks for it first: the permission screen opens the settings
        BuzzAdPop.getInstance().activate(listener);
        Intent permission = shadowOf(context).getNextStartedActivity();
        assertEquals(BuzzPermissionActivity.class.getName(), permission.getComponent().getClassName());
        BuzzPermissionActivity permissionActivity = setup(Robolectric.buildActivity(BuzzPermissionActivity.class, permission)).get();
        Intent settings = shadowOf(permissionActivity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        awaitIo();
        shadowOf(permissionActivity).receiveResult(settings, Activity.RESULT_OK, null);

        // granted: the control service starts, and the pop is on once it runs
        startService();
        await(() -> !results.isEmpty());
        assertEquals(List.of("activated"), results);
        assertTrue(BuzzAdPop.getInstance().isPopEnabled());
        assertTrue(BuzzAdPop.isPopControlServiceRunning(context));

        BuzzAdPop.getInstance().deactivate(context);
        assertEquals(PopControlService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        assertFalse(BuzzAdPop.getInstance().isPopEnabled());

        // the permission dialog's positive button opens the settings for the host's request code
        ShadowSettings.setCanDrawOverlays(false);
        AppCompatActivity host = setup(Robolectric.buildActivity(AppCompatActivity.class)).get();
        BuzzAdPop.requestPermissionWithDialog(host, new PopOverlayPermissionConfig.Builder(host, 77).build());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.bz_pop_permission_message, "Pop", "Alarmmon"),
                ((TextView) dialog.findViewById(R.id.textMessage)).getText().toString());
        dialog.findViewById(R.id.positiveButton).performClick();
        assertEquals(77, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void showPutsTheIconWithItsPreviewOverOtherAppsAndATapOpensTheFeed() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        init("app-show", pop("201"));
        server.baseRewards.put("201", 30);
        BuzzAdBenefit.setUserProfile(new UserProfile("user-1", "ad-1"));
        // the token is stored last: its session is the user's once the session is open
        await(() -> "user-1".equals(server.sessions.get(BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken()).userId));

        // the base reward's one-second timeout waits for the stand-in server, however slow the machine
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> new TestScheduler());
        BuzzAdPop.getInstance().show();
        PopControlService service = startService();
        HoverView hoverView = hoverView(service);
        assertNotNull(hoverView);
        await(() -> hoverView.getState().getStateType() == HoverViewStateType.PREVIEWED);
        assertEquals(context.getString(R.string.bz_pop_ad_message, 30), message(hoverView));

        // a second show within the preview interval shows the icon alone
        hoverView.collapse();
        BuzzAdPop.getInstance().show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(HoverViewStateType.COLLAPSED, hoverView.getState().getStateType());

        // a tap on the icon opens the pop's feed screen: its feed and toolbar; its close button offers the exit ad
        ((ViewGroup) ((ViewGroup) hoverView.getChildAt(0)).getChildAt(1)).getChildAt(0).performClick();
        List<Intent> opened = startedActivities();
        assertTrue(opens(opened, PopContentActivity.class));
        ActivityController<PopContentActivity> content = setup(Robolectric.buildActivity(PopContentActivity.class, opened.get(opened.size() - 1)));
        assertNotNull(content.get().getSupportFragmentManager().findFragmentById(R.id.feedFragment));
        assertEquals("Newsfeed", ((TextView) content.get().findViewById(R.id.toolbarLayout).findViewById(R.id.textTitle)).getText().toString());
        await(() -> content.get().findViewById(R.id.popCloseButton).getVisibility() == View.VISIBLE);
        assertTrue(content.get().findViewById(R.id.feedContainer).getHeight() > 0);   // the default bottom takes no room
        content.get().findViewById(R.id.popCloseButton).performClick();
        Intent exit = shadowOf(content.get()).getNextStartedActivityForResult().intent;
        assertEquals("exit-unit", exit.getStringExtra(FeedInterstitialDialog.KEY_UNIT_ID));

        // showFeed, and the service notification's receiver, show the pop and open the feed at once
        BuzzAdPop.getInstance().showFeed();
        await(() -> opens(startedActivities(), PopContentActivity.class));
        Intent notification = shadowOf(shadowOf(service).getLastForegroundNotification().contentIntent).getSavedIntent();
        new PopNotificationReceiver().onReceive(context, notification);
        await(() -> opens(startedActivities(), PopContentActivity.class));
    }

    @Test
    public void customPreviewMessageShowsWithinItsWindowAndCapsAndOpensItsLanding() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        server.configs.put("app-message", java.util.Map.of("buzzad_pop_custom_preview_message_enabled", "true"));
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        long day = 24 * 60 * 60 * 1000L;
        server.customPreviewMessages.put("301", json("{'id':1,'unit_id':301,'message':'Sale today','landing_url':'https://landing.test/sale',"
                + "'start_hour_minute':'00:00','end_hour_minute':'23:59','start_date':'" + date.format(new Date(System.currentTimeMillis() - 2 * day))
                + "','end_date':'" + date.format(new Date(System.currentTimeMillis() + 2 * day)) + "','dipu':1,'tipu':5,'dcpu':3,'tcpu':5}"));
        init("app-message", pop("301"));
        await(() -> PopRemoteConfig.getInstance().getCustomPreviewMessageEnabled());

        // the config is fetched once, and not again within 6 hours
        CustomPreviewMessageUseCase useCase = BuzzAdPopInternal.getComponent().customPreviewMessageUseCase();
        useCase.updateConfig();
        await(() -> useCase.getCustomPreviewMessageConfig() != null);
        BuzzAdPop.getInstance().show();
        PopControlService service = startService();
        HoverView hoverView = hoverView(service);
        await(() -> hoverView.getState().getStateType() == HoverViewStateType.PREVIEWED);
        assertEquals("Sale today", message(hoverView));
        assertEquals(List.of("301"), server.customPreviewMessageRequests);

        // shown once a day at most (dipu 1), and only within its dates
        assertFalse(useCase.canShowCustomPreviewMessage(System.currentTimeMillis()));
        assertFalse(useCase.isValidPeriodAndTime(System.currentTimeMillis() + 3 * day, useCase.getCustomPreviewMessageConfig()));

        // a click opens its landing page over the pop's feed screen
        hoverView.getTabMessageView().performClick();
        List<Intent> opened = startedActivities();
        assertTrue(opened.stream().anyMatch(intent -> Uri.parse("https://landing.test/sale").equals(intent.getData())));
        assertTrue(opens(opened, PopContentActivity.class));
    }

    /**
     * The content screen opens a previewed article only when the preview's class counts as an article's: the
     * pop passes the runtime class of its preview (the path through a preview isn't reachable here, since
     * FeedHandler.getFirstNativeArticle reads its cache without articles and BuzzAdPop.load never holds one).
     */
    @Test
    public void articlePreviewClassesCountAsArticles() {
        PopActionIntentUseCase useCase = new PopActionIntentUseCase(new PopEventTracker("701", new AttributeMapBuilderImpl()));
        assertTrue(useCase.isPopArticleMessageViewClass(DefaultPopArticleMessageView.class));
        assertFalse(useCase.isPopArticleMessageViewClass(PopMessageView.class));
        assertFalse(useCase.isPopArticleMessageViewClass(PopAdMessageView.class));
    }

    private ActivityController<PopContentActivity> openDeepLink(String path, String unitId) {
        Intent intent = new Intent(context, PopContentActivity.class)
                .setData(Uri.parse("buzzad://" + context.getPackageName() + path + "?unit_id=" + unitId));
        ActivityController<PopContentActivity> controller = setup(Robolectric.buildActivity(PopContentActivity.class, intent));
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static <T extends Fragment> T fragment(PopContentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void pedometerCountsStepsRewardsMilestonesAndShowsItsHistory() throws Exception {
        server.pedometerMilestones.put(1000L, 5);
        server.pedometerMilestones.put(5000L, 20);
        init("app-pedometer", pop("401").pedometerConfig(new PedometerConfig.Builder(context, "pedometer-401", "reward-401").build()));
        shadowOf(context).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager).addSensor(stepCounter);
        BuzzAdPopPedometer.init(context, "app-pedometer", "401");
        await(() -> BuzzAdPopPedometer.getMilestones().size() == 2);
        BuzzAdPopPedometer.activate(null);
        assertTrue(BuzzAdPopPedometer.isActivated());
        try {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {100}).build());
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[] {1300}).build());
            assertEquals(1200, BuzzAdPopPedometer.getStepCount());

            // the pedometer screen: the day's steps and the milestones; the reached one gives its reward
            PopContentActivity activity = openDeepLink("/pop/feed/pedometer", "401").get();
            PedometerFragment pedometer = fragment(activity, PedometerFragment.class);
            assertEquals(context.getString(R.string.pop_pedometer_steps_unit_formatted, "1,200"),
                    ((TextView) pedometer.requireView().findViewById(R.id.textStepCount)).getText().toString());
            ViewGroup progress = pedometer.requireView().findViewById(R.id.layoutPedometerProgress);
            assertEquals(2, progress.getChildCount());
            PedometerProgressView reached = (PedometerProgressView) progress.getChildAt(0);
            assertEquals(PedometerProgressView.ProgressState.REWARD_AVAILABLE, reached.getState());
            reached.performClick();
            await(() -> activity.getSupportFragmentManager().findFragmentByTag("PedometerRewardBottomSheet") != null);
            Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("PedometerRewardBottomSheet");
            assertEquals(context.getString(R.string.pop_pedometer_dialog_success),
                    ((TextView) sheet.requireView().findViewById(R.id.textPedometerRewardTitle)).getText().toString());
            assertEquals(5, server.sessions.get(BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken()).balance);
            assertEquals(PedometerProgressView.ProgressState.COMPLETED, reached.getState());
            // a new day's milestones, the first reached but not yet rewarded: the same view leaves the completed layout
            RxBus.INSTANCE.publish(new PedometerMilestoneUpdateEvent(List.of(new Milestone(1000, 5, true, false),
                    new Milestone(5000, 20, false, false))));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PedometerProgressView.ProgressState.REWARD_AVAILABLE, reached.getState());
            assertEquals(View.GONE, reached.findViewById(R.id.layoutCompleted).getVisibility());
            assertEquals(View.VISIBLE, reached.findViewById(R.id.layoutCircleProgressView).getVisibility());

            // the history: the week's and the month's charts, today last
            RxBus.INSTANCE.publish(new PopNavigateToPedometerHistory());
            shadowOf(Looper.getMainLooper()).idle();
            PedometerHistoryFragment history = fragment(activity, PedometerHistoryFragment.class);
            BarChart week = history.requireView().findViewById(R.id.barChartWeek);
            await(() -> week.getChartData().size() == 7);
            assertEquals(1200, week.getChartData().get(6).getValue());
            assertEquals(30, ((BarChart) history.requireView().findViewById(R.id.barChartMonth)).getChartData().size());
            assertEquals(context.getString(R.string.pop_pedometer_steps_unit_formatted, "1,200"),
                    ((TextView) history.requireView().findViewById(R.id.textRecent7DaysSteps)).getText().toString());
        } finally {
            BuzzAdPopPedometer.deactivate();
        }
    }

    private PottoFragment openPotto() {
        return fragment(openDeepLink("/pop/feed/potto", "501").get(), PottoFragment.class);
    }

    @Test
    public void pottoLotteryLoadsTheWeeksTicketDrawsANumberAndShowsTheResult() throws Exception {
        server.ads.put("potto-501", List.of(json("{'id':51,'title':'Potto ad','revenue_type':'cpc','reward':1,'creative':{'type':'NATIVE'}}")));
        init("app-potto", pop("501").pottoConfig(new PottoConfig.Builder("potto-501").build()));

        // the weekly ticket's six day slots; watching the ad draws the day's number
        PottoFragment potto = openPotto();
        ViewGroup days = potto.requireView().findViewById(R.id.dailyStatusItemsContainer);
        assertEquals(6, days.getChildCount());
        ViewGroup ad = potto.requireView().findViewById(R.id.nativeAdContainer);
        await(() -> ad.getVisibility() == View.VISIBLE && ((TextView) ad.findViewById(R.id.textTitle)).getText().length() > 0);
        ad.findViewById(R.id.textTitle).performClick();
        BuzzAdServer.Session session = server.sessions.get(BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken());
        await(() -> potto.getParentFragmentManager().findFragmentByTag("PottoDrawnNumberDialog") != null);
        AlertDialog drawn = (AlertDialog) ((androidx.fragment.app.DialogFragment) potto.getParentFragmentManager()
                .findFragmentByTag("PottoDrawnNumberDialog")).getDialog();
        assertEquals(String.valueOf(session.lotteryNumbers.get(0)), shadowOf(drawn).getMessage().toString());

        // the last day: drawing until the winning numbers are known, then win or lose
        server.lotteryDay = 6;
        for (int i = 2; i <= 6; i++) {
            session.lotteryNumbers.add(40 + i);
        }
        List<String> titles = new ArrayList<>();
        for (List<Integer> winning : java.util.Arrays.asList(null, new ArrayList<>(session.lotteryNumbers), List.of(1, 2, 3, 4, 5, 6))) {
            server.lotteryWinningNumbers = winning;
            PottoFragment lastDay = openPotto();
            lastDay.requireView().findViewById(R.id.placeholderButton).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment result = lastDay.getParentFragmentManager().findFragmentByTag("PottoResultDialog");
            titles.add(((TextView) result.requireView().findViewById(R.id.titleView)).getText().toString());
            result.getParentFragmentManager().beginTransaction().remove(result).commitNow();
        }
        assertEquals(List.of(context.getString(R.string.pop_potto_dialogue_result_title_pending),
                context.getString(R.string.pop_potto_dialog_result_title_win),
                context.getString(R.string.pop_potto_dialog_result_title_lose)), titles);
    }

    @Test
    public void inAppPopShowsTheIconInTheActivitysContainerAndHidesIt() throws Exception {
        PopConfig popConfig = init("app-inapp", pop("601"));
        AppCompatActivity host = setup(Robolectric.buildActivity(AppCompatActivity.class)).get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        BuzzAdInAppPopUseCase inAppPop = new BuzzAdInAppPopUseCase(popConfig, BuzzAdPopTheme.getDefault());

        BuzzAdPopInternal.getComponent().showPopUseCase().showInAppPop(
                new ShowInAppPopParam(inAppPop, host, container, new EntryPoint(EntryPoint.Type.IN_APP_POP, null)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        HoverView hoverView = (HoverView) container.getChildAt(0);
        assertEquals(HoverViewStateType.COLLAPSED, hoverView.getState().getStateType());
        assertEquals(View.VISIBLE, hoverView.getVisibility());
        assertNull(hoverView(host));

        inAppPop.hide();
        assertEquals(0, container.getChildCount());

        // shown again in another container: the first one no longer holds the icon
        FrameLayout other = new FrameLayout(host);
        container.addView(other);
        for (FrameLayout target : List.of(container, other)) {
            BuzzAdPopInternal.getComponent().showPopUseCase().showInAppPop(
                    new ShowInAppPopParam(inAppPop, host, target, new EntryPoint(EntryPoint.Type.IN_APP_POP, null)));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, container.getChildCount());
        assertEquals(1, other.getChildCount());
    }
}
