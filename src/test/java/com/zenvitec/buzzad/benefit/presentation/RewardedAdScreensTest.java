package com.zenvitec.buzzad.benefit.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvitec.adnadloader.AdnAdLoadData;
import com.zenvitec.adnadloader.AdnBannerViewBinder;
import com.zenvitec.adnadloader.SdkBannerProvider;
import com.zenvitec.adnadloader.SdkBannerProviderFactory;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.config.ConfigurableFeature;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.extauth.ExtauthProviderConfig;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthProvider;
import com.zenvitec.buzzad.benefit.extauth.di.ExtauthComponent;
import com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthViewManager;
import com.zenvitec.buzzad.benefit.extauth.provider.ExternalAuthProviderTickerManager;
import com.zenvitec.buzzad.benefit.extauth.provider.SnackBarManager;
import com.zenvitec.buzzad.benefit.presentation.interstitial.BuzzAdInterstitial;
import com.zenvitec.buzzad.benefit.presentation.interstitial.InterstitialAdListener;
import com.zenvitec.buzzad.benefit.presentation.interstitial.dialog.InterstitialAdDialog;
import com.zenvitec.buzzad.benefit.presentation.interstitial.sheet.InterstitialAdBottomSheet;
import com.zenvitec.buzzad.benefit.presentation.media.DefaultCtaView;
import com.zenvitec.buzzad.benefit.presentation.media.MediaView;
import com.zenvitec.buzzad.benefit.presentation.media.TickerView;
import com.zenvitec.buzzad.benefit.presentation.nativead.BuzzAdNative;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdRequest;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdView;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdViewBinder;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.profile.presentation.ProfileFormViewManager;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity;
import com.zenvitec.buzzvideo.BuzzVideoView;
import com.zenvitec.buzzvideo.landing.VideoLandingActivity;
import com.zenvitec.buzzvideo.model.VideoError;
import com.zenvitec.buzzvideo.redux.BuzzVideoState;
import com.zenvitec.dagger.base.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import io.reactivex.Single;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import server.zenvitec.BuzzAdServer;

/**
 * The rewarded-ad library's native, interstitial, video, SDK banner, profile and external auth
 * screens, initialized as a host app does, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedAdScreensTest {
    private static final String VAST = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
            + "<Duration>00:00:10</Duration><VideoClicks><ClickThrough>https://landing.test/video</ClickThrough>"
            + "</VideoClicks><MediaFiles><MediaFile>https://media.test/ad.mp4</MediaFile></MediaFiles>"
            + "</Linear></Creative></Creatives></InLine></Ad></VAST>";

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private BuzzAdServer server;
    private BuzzAdServer.Session session;

    @Before
    public void setUp() throws Exception {
        server = new BuzzAdServer().start();
        BuzzAdBenefitBase.instance = null;
        Injection.INSTANCE.getProviderMap().clear();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    private void init(BuzzAdBenefitConfig config) throws InterruptedException {
        BuzzAdBenefit.init(context, config);
        await(() -> BuzzAdBenefitBase.getInstance().core.getAuthManager().hasSession());
        session = server.sessions.get(BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken());
    }

    /** Waits for a condition, running the main looper and moving its clock on meanwhile. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static JsonObject campaign(long id, String creative, int reward) {
        return JsonParser.parseString("{\"id\":" + id + ",\"title\":\"Title " + id + "\",\"description\":\"About " + id
                + "\",\"call_to_action\":\"Go\",\"reward\":" + reward + ",\"revenue_type\":\"cpc\",\"creative\":"
                + creative + ",\"minimum_time\":{\"type\":\"Time\",\"value\":3}}").getAsJsonObject();
    }

    private NativeAd loadAd(String unitId) throws InterruptedException {
        AtomicReference<NativeAd> loaded = new AtomicReference<>();
        new BuzzAdNative(unitId).loadAd(new NativeAdRequest.Builder().build(), new BuzzAdNative.AdLoadListener() {
            @Override
            public void onAdLoaded(NativeAd nativeAd) {
                loaded.set(nativeAd);
            }

            @Override
            public void onLoadFailed(AdError error) {
                events.add("failed:" + error.getErrorType());
            }
        });
        await(() -> loaded.get() != null || !events.isEmpty());
        if (loaded.get() != null) {
            loaded.get().addNativeAdEventListener(new NativeAdEventListener() {
                @Override
                public void onImpressed(NativeAd nativeAd) {
                    events.add("impressed");
                }

                @Override
                public void onClicked(NativeAd nativeAd) {
                    events.add("clicked");
                }

                @Override
                public void onRewardRequested(NativeAd nativeAd) {
                    events.add("requested");
                }

                @Override
                public void onRewarded(NativeAd nativeAd, RewardResult result) {
                    events.add("rewarded:" + result);
                }

                @Override
                public void onParticipated(NativeAd nativeAd) {
                    events.add("participated");
                }
            });
        }
        return loaded.get();
    }

    /** Binds the ad as a host's layout does: media, title, description and call to action. */
    private NativeAdView bind(AppCompatActivity activity, NativeAd nativeAd) {
        NativeAdView adView = new NativeAdView(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        MediaView mediaView = new MediaView(activity);
        TextView title = new TextView(activity);
        title.setId(View.generateViewId());
        TextView description = new TextView(activity);
        DefaultCtaView cta = new DefaultCtaView(activity);
        content.addView(mediaView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        content.addView(title);
        content.addView(description);
        content.addView(cta);
        adView.addView(content);
        activity.setContentView(adView);
        new NativeAdViewBinder.Builder(adView, mediaView).titleTextView(title).descriptionTextView(description)
                .ctaView(cta).build().bind(nativeAd);
        shadowOf(Looper.getMainLooper()).idle();
        return adView;
    }

    private AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void nativeAdBindsAndIsRewardedForItsClick() throws Exception {
        init(new BuzzAdBenefitConfig.Builder("app-native").build());
        server.ads.put("unit-native", Collections.singletonList(
                campaign(1, "{\"type\":\"NATIVE\",\"image_url\":\"\"}", 10)));

        loadAd("unit-empty");
        assertEquals(List.of("failed:" + ApiException.ErrorType.EMPTY_RESPONSE), events);
        events.clear();

        NativeAd nativeAd = loadAd("unit-native");
        AppCompatActivity activity = activity();
        NativeAdView adView = bind(activity, nativeAd);
        TextView title = (TextView) ((ViewGroup) adView.getChildAt(0)).getChildAt(1);
        assertEquals("Title 1", title.getText().toString());
        DefaultCtaView cta = (DefaultCtaView) ((ViewGroup) adView.getChildAt(0)).getChildAt(3);
        assertEquals("+10", cta.rewardTextView().getText().toString());
        await(() -> server.trackedEvents.contains("1:impression"));

        title.performClick();
        await(() -> events.contains("participated"));
        assertEquals(List.of("impressed", "clicked", "requested", "rewarded:SUCCESS", "participated"), events);
        assertEquals(10, session.balance);
        assertTrue(server.trackedEvents.contains("1:click_beacon"));
        Intent landing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://landing.test/1", landing.getDataString());
        assertEquals(context.getString(com.zenvitec.buzzad.benefit.nativead.R.string.bz_cta_done),
                cta.ctaTextView().getText().toString());
    }

    @Test
    public void interstitialShowsItsAdsAndTellsWhenClosed() throws Exception {
        init(new BuzzAdBenefitConfig.Builder("app-interstitial").build());
        server.ads.put("unit-inter", List.of(campaign(2, "{\"type\":\"NATIVE\"}", 5),
                campaign(3, "{\"type\":\"NATIVE\"}", 7)));
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdLoadFailed(AdError adError) {
                events.add("failed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        };

        BuzzAdInterstitial dialog = new BuzzAdInterstitial.Builder("unit-inter").buildDialog();
        dialog.load(listener);
        await(() -> events.contains("loaded"));
        dialog.show(activity());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InterstitialAdDialog> dialogScreen = Robolectric.buildActivity(InterstitialAdDialog.class, intent).setup();
        androidx.recyclerview.widget.RecyclerView pages = dialogScreen.get().findViewById(
                com.zenvitec.buzzad.benefit.presentation.interstitial.R.id.recyclerView);
        assertEquals(1, pages.getAdapter().getItemCount());
        dialogScreen.get().findViewById(com.zenvitec.buzzad.benefit.presentation.interstitial.R.id.interstitial_ad_close_button).performClick();
        assertTrue(dialogScreen.get().isFinishing());
        dialogScreen.pause().stop().destroy();
        assertEquals(List.of("loaded", "closed"), events);

        events.clear();
        BuzzAdInterstitial sheet = new BuzzAdInterstitial.Builder("unit-inter").buildBottomSheet();
        sheet.load(listener);
        await(() -> events.contains("loaded"));
        sheet.show(activity());
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InterstitialAdBottomSheet> sheetScreen = Robolectric.buildActivity(InterstitialAdBottomSheet.class, intent).setup();
        BuzzAdInterstitial.closeInterstitialAd();
        assertTrue(sheetScreen.get().isFinishing());
        sheetScreen.pause().stop().destroy();
        assertEquals(List.of("loaded", "closed"), events);

        // the dialog loaded a second time shows the last load's ad alone
        events.clear();
        dialog.load(listener);
        await(() -> events.contains("loaded"));
        dialog.show(activity());
        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<InterstitialAdDialog> again = Robolectric.buildActivity(InterstitialAdDialog.class, intent).setup();
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) again.get().findViewById(
                com.zenvitec.buzzad.benefit.presentation.interstitial.R.id.recyclerView)).getAdapter().getItemCount());
        again.pause().stop().destroy();
    }

    private static BuzzVideoView videoView(NativeAdView adView) {
        ViewGroup mediaView = (ViewGroup) ((ViewGroup) adView.getChildAt(0)).getChildAt(0);
        return (BuzzVideoView) ((ViewGroup) mediaView.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void videoAdIsRewardedAtItsMinimumWatchTime() throws Exception {
        init(new BuzzAdBenefitConfig.Builder("app-video").build());
        String creative = "{\"type\":\"VAST\",\"vast_tag\":" + new com.google.gson.Gson().toJson(VAST) + "}";
        server.ads.put("unit-video", List.of(campaign(4, creative, 20)));
        server.ads.put("unit-video-2", List.of(campaign(5, creative, 30)));

        NativeAd nativeAd = loadAd("unit-video");
        NativeAdView adView = bind(activity(), nativeAd);
        BuzzVideoView video = videoView(adView);
        await(nativeAd::isImpressed);
        adView.findViewById(com.zenvitec.buzzvideo.R.id.controllerPlayBtn).performClick();
        await(video::isVideoPlaying);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(events.contains("requested"));
        await(() -> events.contains("participated"));
        assertTrue(video.getStore().getState().getBuzzVideoState().getVideoState().getCurrentPosition() >= 3000);
        assertEquals(20, session.balance);

        // landing overlay screen, and back to the video
        ((ViewGroup) adView.getChildAt(0)).getChildAt(1).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<VideoLandingActivity> landing = Robolectric.buildActivity(VideoLandingActivity.class, intent).setup();
        BuzzVideoState state = video.getStore().getState().getBuzzVideoState();
        assertTrue(state.getLandingState().isLandedToVideoOverlay());
        landing.pause().stop().destroy();
        assertFalse(state.getLandingState().isLandedToVideoOverlay());
        assertTrue(state.getVisible());

        // a failing reward postback
        events.clear();
        server.handle("/v1/video-postbacks", request -> new BuzzAdServer.Response(503, "unavailable"));
        NativeAd failing = loadAd("unit-video-2");
        NativeAdView failingView = bind(activity(), failing);
        await(failing::isImpressed);
        failingView.findViewById(com.zenvitec.buzzvideo.R.id.controllerPlayBtn).performClick();
        await(() -> events.contains("rewarded:" + RewardResult.UNKNOWN_ERROR));
        assertFalse(failing.isParticipated());
        assertTrue(VideoError.Companion.isRewardPostbackError(
                videoView(failingView).getStore().getState().getBuzzVideoState().getErrorState().getCurrentError()));
    }

    private SdkBannerProvider loadBanner(AdnAdLoadData.AdnNetwork network, String placementId) throws InterruptedException {
        AtomicReference<SdkBannerProvider> provider = new AtomicReference<>();
        new SdkBannerProviderFactory().create(context, new AdnAdLoadData.Builder(network, placementId)
                .setPublisherId("publisher").build()).subscribe(provider::set, error -> events.add("load failed"));
        await(() -> provider.get() != null || events.contains("load failed"));
        return provider.get();
    }

    @Test
    public void sdkBannersBindAndReport() throws Exception {
        SdkBannerProvider.BannerAdEventListener listener = new SdkBannerProvider.BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailed(Throwable throwable) {
                events.add("failed");
            }

            @Override
            public void onAdClicked() {
                events.add("clicked");
            }
        };
        for (AdnAdLoadData.AdnNetwork network : List.of(AdnAdLoadData.AdnNetwork.ADFIT_BANNER,
                AdnAdLoadData.AdnNetwork.FIVE_BANNER, AdnAdLoadData.AdnNetwork.IGAWORKS_BANNER)) {
            events.clear();
            SdkBannerProvider provider = loadBanner(network, "placement-" + network);
            FrameLayout container = new FrameLayout(context);
            TextView placeholder = new TextView(context);
            FrameLayout media = new FrameLayout(context);
            container.addView(placeholder);
            container.addView(media);
            provider.bind(context, new AdnBannerViewBinder.Builder(container, media).setBannerAdEventListener(listener).build());
            assertEquals(1, media.getChildCount());
            assertEquals(View.GONE, placeholder.getVisibility());
            media.getChildAt(0).performClick();
            // bound again into the same container, as a list row is, the banner still shows
            provider.bind(context, new AdnBannerViewBinder.Builder(container, media).build());
            assertEquals(network.toString(), View.VISIBLE, media.getChildAt(0).getVisibility());
            provider.onDestroy();
            provider.bind(context, new AdnBannerViewBinder.Builder(container, media).setBannerAdEventListener(listener).build());
            assertEquals(network.toString(), List.of("loaded", "clicked", "failed"), events);
        }
        events.clear();
        loadBanner(AdnAdLoadData.AdnNetwork.ADFIT_BANNER, "");
        assertEquals(List.of("load failed"), events);
    }

    private ActivityController<ProfileFormDummyActivity> openProfileForm(AtomicBoolean closed) {
        new ProfileFormViewManager(context, "unit-profile").launchProfileForm(single -> {
            single.subscribe(value -> closed.set(value));
            return kotlin.Unit.INSTANCE;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<ProfileFormDummyActivity> controller = Robolectric.buildActivity(ProfileFormDummyActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View formView(ActivityController<ProfileFormDummyActivity> form, int id) {
        androidx.fragment.app.DialogFragment fragment = (androidx.fragment.app.DialogFragment)
                form.get().getSupportFragmentManager().getFragments().get(0);
        return fragment.requireDialog().findViewById(id);
    }

    @Test
    public void profileFormNeedsBirthYearAndGender() throws Exception {
        init(new BuzzAdBenefitConfig.Builder("app-profile").build());
        AtomicBoolean closed = new AtomicBoolean();
        ActivityController<ProfileFormDummyActivity> form = openProfileForm(closed);
        int error = ContextCompat.getColor(context, com.zenvitec.buzzad.benefit.base.R.color.bz_profile_guide_error);
        int normal = ContextCompat.getColor(context, com.zenvitec.buzzad.benefit.base.R.color.bz_profile_guide_normal);

        ((android.widget.RadioButton) formView(form, com.zenvitec.buzzad.benefit.base.R.id.radioMan)).setChecked(true);
        formView(form, com.zenvitec.buzzad.benefit.base.R.id.submitButton).performClick();
        assertEquals(error, ((TextView) formView(form, com.zenvitec.buzzad.benefit.base.R.id.birthYearGuide)).getCurrentTextColor());
        assertEquals(normal, ((TextView) formView(form, com.zenvitec.buzzad.benefit.base.R.id.genderGuide)).getCurrentTextColor());

        ((android.widget.Spinner) formView(form, com.zenvitec.buzzad.benefit.base.R.id.birthYear)).setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        formView(form, com.zenvitec.buzzad.benefit.base.R.id.submitButton).performClick();
        await(() -> form.get().isFinishing());
        form.pause().stop().destroy();
        assertTrue(closed.get());
        assertEquals("MALE", session.profile.get("gender"));
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 19, session.profile.get("birth_year"));

        closed.set(false);
        ActivityController<ProfileFormDummyActivity> skipped = openProfileForm(closed);
        formView(skipped, com.zenvitec.buzzad.benefit.base.R.id.skipButton).performClick();
        await(() -> skipped.get().isFinishing());
        skipped.pause().stop().destroy();
        assertTrue(closed.get());
    }

    private String tickerMessage(NativeAdView adView, NativeAd nativeAd) {
        TickerView tickerView = new TickerView(adView.getContext());
        tickerView.bind(adView, nativeAd);
        return ((TextView) tickerView.findViewById(com.zenvitec.buzzad.benefit.nativead.R.id.textTickerMessage)).getText().toString();
    }

    @Test
    public void externalAuthTickerAndPointHistorySnackbar() throws Exception {
        ExternalAuthProvider provider = new ExternalAuthProvider("pointpay", "P-Point");
        ExtauthProviderConfig extauth = new ExtauthProviderConfig(provider, ExternalAuthProviderTickerManager::new,
                (managerContext, lifecycle) -> {
                    ExtauthComponent component = ((BuzzAdBenefitProvider) Injection.INSTANCE.getProviderMap()
                            .get("BuzzAdBenefit")).getExtauthComponent();
                    SnackBarManager manager = new SnackBarManager(managerContext,
                            component.loadExternalAuthCurrentProviderUseCase(), component.loadExternalAuthAccountIdUseCase()) {
                        @Override
                        public String getPointHistoryUrl() {
                            return "https://points.test/history";
                        }

                        @Override
                        public String getProviderName() {
                            return "pointpay";
                        }
                    };
                    manager.setLifecycleObserver(lifecycle);
                    return manager;
                }, null);
        init(new BuzzAdBenefitConfig.Builder("app-extauth").setFeatureConfig(ConfigurableFeature.EXTAUTH_PROVIDER, extauth).build());
        server.ads.put("unit-extauth", List.of(campaign(6, "{\"type\":\"NATIVE\"}", 3)));
        NativeAd nativeAd = loadAd("unit-extauth");
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NativeAdView adView = bind(host.get(), nativeAd);
        assertEquals("", tickerMessage(adView, nativeAd));

        // the login view left during a slow first request (no account yet) leaves the host running; one io
        // thread, so the request on coming back runs after it has ended
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.single());
        CompletableFuture<Object> slow = new CompletableFuture<>().orTimeout(30, TimeUnit.SECONDS);
        AtomicInteger requests = new AtomicInteger();
        server.handle("/v1/extauth/account", request -> requests.incrementAndGet() == 1 ? slow.join() : server.getExternalAccount(request));
        AtomicReference<Boolean> loggedIn = new AtomicReference<>();
        new ExternalAuthViewManager(context, "unit-extauth").launchLoginView(closed -> {
            closed.subscribe(loggedIn::set);
            return kotlin.Unit.INSTANCE;
        });
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<?> login = Robolectric.buildActivity(
                com.zenvitec.buzzad.benefit.extauth.presentation.ExternalAuthLoginActivity.class, intent).setup();
        await(() -> requests.get() == 1);
        login.pause();
        slow.complete(new BuzzAdServer.Response(404, "no account"));
        // the user linked the provider's account at its sign-in; back on the login view, it finds it
        session.externalAccounts.put("pointpay", "account-1");
        login.resume();
        await(() -> login.get().isFinishing());
        assertEquals(List.of(), errors);
        login.pause().stop().destroy();
        assertEquals(Boolean.TRUE, loggedIn.get());

        String message = context.getString(com.zenvitec.buzzad.benefit.extauth.R.string.bz_extauth_native_ad_ticker_message, "P-Point");
        // the ad bound to tickers again (a recycled list's rows) still counts each click once
        tickerMessage(adView, nativeAd);
        tickerMessage(adView, nativeAd);
        assertEquals(message, tickerMessage(adView, nativeAd));
        nativeAd.markAsClicked();
        nativeAd.markAsClicked();
        assertEquals(message, tickerMessage(adView, nativeAd));
        nativeAd.markAsClicked();
        assertEquals("", tickerMessage(adView, nativeAd));

        // after a click the provider's message leads to its point history
        extauth.extauthProviderManagerFactory.getProviderManager(host.get(), host.get().getLifecycle())
                .requestPointHistoryMessage(adView, nativeAd.getAd());
        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        host.get().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals("https://points.test/history",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
