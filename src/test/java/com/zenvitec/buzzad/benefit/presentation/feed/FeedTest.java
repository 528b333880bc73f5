package com.zenvitec.buzzad.benefit.presentation.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.ApiException;
import com.zenvitec.buzzad.benefit.core.auth.AuthManager;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.HtmlAdView;
import com.zenvitec.buzzad.benefit.presentation.feed.domain.model.FeedListItem;
import com.zenvitec.buzzad.benefit.presentation.feed.entrypoint.FeedEntryView;
import com.zenvitec.buzzad.benefit.presentation.feed.interstitial.FeedInterstitialDialog;
import com.zenvitec.buzzad.benefit.presentation.feed.navigation.NativeToFeedLayout;
import com.zenvitec.buzzad.benefit.presentation.feed.tab.FeedTabAdFragment;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdEventListener;
import com.zenvitec.buzzad.benefit.presentation.navigation.EntryPoint;
import com.zenvitec.buzzad.benefit.presentation.reward.RewardResult;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyManager;
import com.zenvitec.dagger.base.Injection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.adnetworks.AdInventory;
import server.zenvitec.BuzzAdServer;

/**
 * The rewarded-ad library's feed, opened as a host app opens it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BuzzAdServer server;

    @Before
    public void setUp() throws Exception {
        server = new BuzzAdServer().start();
        BuzzAdBenefitBase.instance = null;
        Injection.INSTANCE.getProviderMap().clear();
    }

    /** Lets the late answers of this test's requests land while its environment stands. */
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

    private FeedConfig init(String appId, String unitId) throws InterruptedException {
        FeedConfig feedConfig = new FeedConfig.Builder(unitId).htmlTypeEnabled(true).build();
        BuzzAdBenefit.init(context, new BuzzAdBenefitConfig.Builder(appId).setFeedConfig(feedConfig).build());
        await(() -> BuzzAdBenefitBase.getInstance().core.getAuthManager().hasSession());
        return feedConfig;
    }

    private static JsonObject json(String json) {
        return JsonParser.parseString(json.replace('\'', '"')).getAsJsonObject();
    }

    private static JsonObject campaign(long id, String revenueType, int reward) {
        return json("{'id':" + id + ",'title':'Ad " + id + "','description':'About " + id + "','call_to_action':'Go','reward':"
                + reward + ",'revenue_type':'" + revenueType + "','creative':{'type':'NATIVE'}}");
    }

    private static JsonObject article(long id) {
        return json("{'id':" + id + ",'title':'Article " + id + "','created_at':1600000000,'channel':{'name':'News'},"
                + "'creative':{'type':'IMAGE','click_url':'https://article.test/" + id + "'}}");
    }

    /** A tab of the given name whose filters ask for the given revenue types, articles with the first. */
    private static String tab(String name, String... filters) {
        StringBuilder tab = new StringBuilder("{'name':'" + name + "','filters':[");
        for (int i = 0; i < filters.length; i++) {
            tab.append(i == 0 ? "" : ",").append("{'name':'").append(filters[i]).append("','data':{'ad':{'query_params':")
                    .append("{'revenue_types':['").append(filters[i]).append("']}},'article':{'enabled':").append(i == 0).append("}}}");
        }
        return tab.append("]}").toString();
    }

    /** Agrees to the privacy policy in the consent dialog the feed shows. */
    private static void agreeToPrivacyPolicy() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static FeedFragment feedFragment(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof FeedFragment) {
                return (FeedFragment) fragment;
            }
            FeedFragment child = fragment.isAdded() ? feedFragment(fragment.getChildFragmentManager()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static FeedTabAdFragment tab(FeedFragment feed, int index) {
        for (Fragment fragment : feed.getChildFragmentManager().getFragments()) {
            if (fragment instanceof FeedTabAdFragment && fragment.getArguments().getInt(
                    "com.zenvitec.buzzad.benefit.presentation.feed.tab.TAB_INDEX") == index) {
                return (FeedTabAdFragment) fragment;
            }
        }
        return null;
    }

    private static RecyclerView list(FeedTabAdFragment tab) {
        return tab.requireView().findViewById(R.id.feedRecyclerView);
    }

    @SuppressWarnings("unchecked")
    private static List<FeedListItem> items(FeedTabAdFragment tab) {
        return ((androidx.recyclerview.widget.ListAdapter<FeedListItem, ?>) list(tab).getAdapter()).getCurrentList();
    }

    private static List<String> titles(FeedTabAdFragment tab) {
        List<String> titles = new ArrayList<>();
        for (FeedListItem item : items(tab)) {
            if (item instanceof FeedListItem.NativeAdHolder) {
                titles.add(((FeedListItem.NativeAdHolder) item).getNativeAd().getAd().getTitle());
            } else if (item instanceof FeedListItem.Article) {
                titles.add(((FeedListItem.Article) item).getNativeArticle().getArticle().getTitle());
            }
        }
        return titles;
    }

    private ActivityController<FeedFullscreenActivity> openFullscreen(FeedConfig feedConfig) throws InterruptedException {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BuzzAdFeed.createFeedNavigator(feedConfig).open(host);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<FeedFullscreenActivity> feed = Robolectric.buildActivity(FeedFullscreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return feed;
    }

    @Test
    public void feedOpensFullscreenAndAsBottomSheetWithTabsFromRemoteConfig() throws Exception {
        FeedConfig feedConfig = init("app-open", "1001");
        server.ads.put("1001", List.of(campaign(1, "cpc", 10)));
        server.ads.put("1002", List.of(campaign(2, "cpc", 10)));

        // full screen, with the built-in tabs since the server has no feed config for the unit
        ActivityController<FeedFullscreenActivity> fullscreen = openFullscreen(feedConfig);
        agreeToPrivacyPolicy();
        FeedFragment feed = feedFragment(fullscreen.get().getSupportFragmentManager());
        TabLayout tabs = feed.requireView().findViewById(R.id.feedTabLayout);
        await(() -> tabs.getTabCount() == 2 && tab(feed, 0) != null && titles(tab(feed, 0)).contains("Ad 1"));
        assertEquals("광고 적립", tabs.getTabAt(0).getText().toString());
        assertEquals(View.VISIBLE, tabs.getVisibility());
        ViewGroup toolbar = fullscreen.get().findViewById(R.id.toolbarLayout);
        assertEquals(context.getString(R.string.bz_feed_toolbar_title),
                ((TextView) toolbar.findViewById(R.id.textTitle)).getText().toString());

        // as a bottom sheet, with the three tabs of the server's feed config
        server.feedConfigs.put("1002", json("{'auto_loading':true,'tabs':[" + tab("All", "-cps") + "," + tab("Clicks", "cpc")
                + "," + tab("Shopping", "cps") + "]}"));
        FeedConfig sheetConfig = new FeedConfig.Builder("1002").build();
        Intent intent = new Intent(context, FeedBottomSheetActivity.class).putExtra(FeedBottomSheetActivity.EXTRA_FEED_CONFIG, sheetConfig);
        ActivityController<FeedBottomSheetActivity> sheet = Robolectric.buildActivity(FeedBottomSheetActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FeedFragment sheetFeed = feedFragment(sheet.get().getSupportFragmentManager());
        assertNotNull(sheetFeed);
        TabLayout sheetTabs = sheetFeed.requireView().findViewById(R.id.feedTabLayout);
        await(() -> sheetTabs.getTabCount() == 3 && tab(sheetFeed, 0) != null && titles(tab(sheetFeed, 0)).contains("Ad 2"));
        assertEquals("Clicks", sheetTabs.getTabAt(1).getText().toString());
    }
    private RecyclerView.ViewHolder row(FeedTabAdFragment tab, Class<?> itemClass, int nth) {
        List<FeedListItem> items = items(tab);
        for (int i = 0, seen = 0; i < items.size(); i++) {
            if (itemClass.isInstance(items.get(i)) && seen++ == nth) {
                RecyclerView list = list(tab);
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    private FeedTabAdFragment openFirstTab(FeedConfig feedConfig) throws InterruptedException {
        ActivityController<FeedFullscreenActivity> feed = openFullscreen(feedConfig);
        agreeToPrivacyPolicy();
        FeedFragment feedFragment = feedFragment(feed.get().getSupportFragmentManager());
        await(() -> tab(feedFragment, 0) != null && !items(tab(feedFragment, 0)).isEmpty());
        return tab(feedFragment, 0);
    }

    @Test
    public void tabListShowsAdsAndArticlesAndReloadsByFilterOrShowsEmptyState() throws Exception {
        init("app-list", "2001");
        server.feedConfigs.put("2001", json("{'auto_loading':true,'tabs':[" + tab("Ads", "-cps", "cpc") + "]}"));
        server.ads.put("2001", List.of(campaign(11, "cpc", 5), campaign(12, "cpa", 7), campaign(13, "cps", 9)));
        server.articles.put("2001", List.of(article(21)));
        // the next page waits at the server until the filter below is switched
        CompletableFuture<Void> nextPage = new CompletableFuture<Void>().orTimeout(30, TimeUnit.SECONDS);
        AtomicBoolean loading = new AtomicBoolean();
        server.handle("/v1/ads", request -> {
            if ("false".equals(request.query.get("refresh"))) {
                loading.set(true);
                nextPage.join();
            }
            return server.getAds(request);
        });

        FeedTabAdFragment tab = openFirstTab(new FeedConfig.Builder("2001").build());
        await(() -> titles(tab).containsAll(List.of("Ad 11", "Ad 12", "Article 21")));
        assertEquals(List.of("Ad 11", "Ad 12", "Article 21"), titles(tab));

        // the second filter, chosen while the list's end loads the next page, asks the server for cpc ads only
        list(tab).scrollToPosition(items(tab).size() - 1);
        await(loading::get);
        ViewGroup filters = (ViewGroup) ((ViewGroup) row(tab, FeedListItem.Filter.class, 0).itemView).getChildAt(0);
        assertEquals("cpc", ((TextView) filters.getChildAt(1)).getText().toString());
        filters.getChildAt(1).performClick();
        nextPage.complete(null);
        await(() -> titles(tab).equals(List.of("Ad 11")));
        await(() -> "cpc".equals(server.adRequests.get(server.adRequests.size() - 1).get("revenue_types")));
        await(() -> tab.requireView().findViewById(R.id.feedProgressBar).getVisibility() == View.GONE);

        // a unit with nothing to show
        FeedTabAdFragment empty = openFirstTab(new FeedConfig.Builder("2002").build());
        await(() -> empty.requireView().findViewById(R.id.feedEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), titles(empty));
    }

    @Test
    public void feedAdClickOpensLandingAndRewards() throws Exception {
        init("app-reward", "3001");
        server.ads.put("3001", List.of(campaign(31, "cpc", 10), campaign(32, "cpc", 20)));
        FeedTabAdFragment tab = openFirstTab(new FeedConfig.Builder("3001").build());
        TextView header = tab.requireParentFragment().requireView().findViewById(R.id.textTotalReward);
        await(() -> context.getString(R.string.bz_feed_header_total_reward, 30).equals(header.getText().toString()));

        RecyclerView.ViewHolder row = row(tab, FeedListItem.Ad.class, 0);
        NativeAd nativeAd = ((FeedListItem.Ad) items(tab).get(1)).getNativeAd();
        List<RewardResult> rewarded = new ArrayList<>();
        nativeAd.addNativeAdEventListener(new NativeAdEventListener() {
            public void onImpressed(NativeAd ad) { }
            public void onClicked(NativeAd ad) { }
            public void onRewardRequested(NativeAd ad) { }
            public void onRewarded(NativeAd ad, RewardResult result) { rewarded.add(result); }
            public void onParticipated(NativeAd ad) { }
        });
        row.itemView.findViewById(R.id.textTitle).performClick();
        await(() -> !rewarded.isEmpty());
        assertEquals(List.of(RewardResult.SUCCESS), rewarded);
        assertEquals("https://landing.test/31",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals(10, server.sessions.get(BuzzAdBenefitBase.getInstance().core.getAuthManager().getAuthToken()).balance);
        await(() -> context.getString(R.string.bz_feed_header_total_reward, 20).equals(header.getText().toString()));
    }

    private static String notificationText(FeedFragment feed, int id) {
        ViewGroup notifications = feed.requireView().findViewById(R.id.feedNotificationLayout);
        return notifications.getChildCount() == 0 ? ""
                : ((TextView) notifications.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void openingTheFeedClaimsItsBaseReward() throws Exception {
        init("app-base", "4001");
        server.baseRewards.put("4001", 50);
        server.baseRewards.put("4002", 30);
        AuthManager authManager = BuzzAdBenefitBase.getInstance().core.getAuthManager();
        await(authManager::hasSession);   // the session of init, before the user's
        BuzzAdBenefit.setUserProfile(new UserProfile("user-1", "ad-1"));
        await(() -> server.sessions.containsKey(authManager.getAuthToken())
                && "user-1".equals(server.sessions.get(authManager.getAuthToken()).userId));
        BuzzAdServer.Session session = server.sessions.get(authManager.getAuthToken());

        ActivityController<FeedFullscreenActivity> feed = openFullscreen(new FeedConfig.Builder("4001").build());
        agreeToPrivacyPolicy();
        FeedFragment feedFragment = feedFragment(feed.get().getSupportFragmentManager());
        await(() -> !notificationText(feedFragment, R.id.notificationTitle).isEmpty());
        assertEquals(context.getString(R.string.bz_base_reward_banner_notification_caption, 50),
                notificationText(feedFragment, R.id.notificationTitle));
        assertEquals(50, session.balance);

        // with points active, the bridge point text
        server.pointAppConfigs.put("app-base", Map.of("min_redeem_amount", 100, "auto_redeem", false, "point_rate", 1));
        ActivityController<FeedFullscreenActivity> bridge = openFullscreen(new FeedConfig.Builder("4002").build());
        FeedFragment bridgeFeed = feedFragment(bridge.get().getSupportFragmentManager());
        await(() -> !notificationText(bridgeFeed, R.id.notificationDescription).isEmpty());
        assertEquals(context.getString(R.string.bz_bridge_point_base_reward_banner_notification_text, 100),
                notificationText(bridgeFeed, R.id.notificationDescription));
        assertEquals(80, session.balance);
    }

    private static JsonObject sdkCampaign(long id, String type, String network, String placement) {
        return json("{'id':" + id + ",'title':'Sdk " + id + "','revenue_type':'cpc','reward':0,'creative':{'type':'" + type
                + "','network':'" + network + "','placement_id':'" + placement + "'}}");
    }

    @Test
    public void sdkNativeAdBannerAndHtmlAdShowInTheList() throws Exception {
        init("app-sdk", "5001");
        AdInventory.put("adfit", "feed-native", new AdInventory.Creative("Native title", "Native text", "", "https://sdk.test/native", "Open"));
        server.ads.put("5001", List.of(sdkCampaign(51, "SDK", "ADFIT_NATIVE", "feed-native"),
                sdkCampaign(52, "SDK_BANNER_LARGE", "ADFIT_BANNER", "feed-banner"),
                json("{'id':53,'title':'Html','revenue_type':'cpc','reward':0,'creative':{'type':'HTML','html':'<p>Sale</p>','width':320,'height':100}}")));
        FeedTabAdFragment tab = openFirstTab(new FeedConfig.Builder("5001").htmlTypeEnabled(true).build());
        await(() -> items(tab).size() == 5);

        await(() -> ((ViewGroup) row(tab, FeedListItem.SdkAd.class, 0).itemView).getChildCount() == 1);
        View sdkAd = row(tab, FeedListItem.SdkAd.class, 0).itemView;
        assertEquals("Native title", ((TextView) sdkAd.findViewById(R.id.textDescription)).getText().toString());

        await(() -> row(tab, FeedListItem.SdkBanner.class, 0).itemView.getVisibility() == View.VISIBLE);
        ViewGroup bannerMedia = row(tab, FeedListItem.SdkBanner.class, 0).itemView.findViewById(R.id.mediaViewContainer);
        assertEquals(1, bannerMedia.getChildCount());

        // the web view reports the page loaded with content
        View html = row(tab, FeedListItem.HtmlAd.class, 0).itemView;
        assertEquals(View.GONE, html.getVisibility());
        WebView webView = html.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "about:blank");
        ((HtmlAdView.HtmlJavascriptInterface) shadowOf(webView).getJavascriptInterface("bzvJsInterface")).childCount(1);
        await(() -> html.getVisibility() == View.VISIBLE);
    }

    private ActivityController<FeedInterstitialDialog> exitDialog(String unitId) throws InterruptedException {
        Intent intent = new Intent(context, FeedInterstitialDialog.class).putExtra(FeedInterstitialDialog.KEY_UNIT_ID, unitId);
        ActivityController<FeedInterstitialDialog> dialog = Robolectric.buildActivity(FeedInterstitialDialog.class, intent).setup().visible();
        await(() -> dialog.get().canCloseDialog());
        return dialog;
    }

    @Test
    public void exitDialogShowsAnAdAndTellsExitFromStay() throws Exception {
        init("app-exit", "6001");
        AdInventory.put("adfit", "exit-native", new AdInventory.Creative("Exit ad", "Exit text", "", "https://sdk.test/exit", "Open"));
        server.ads.put("6001", List.of(sdkCampaign(61, "SDK", "ADFIT_NATIVE", "exit-native"),
                sdkCampaign(62, "SDK", "ADFIT_NATIVE", "exit-native")));

        ActivityController<FeedInterstitialDialog> exit = exitDialog("6001");
        assertEquals("Exit ad", ((TextView) exit.get().findViewById(R.id.descriptionTextView)).getText().toString());
        exit.get().findViewById(R.id.closeButton).performClick();
        assertTrue(exit.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(exit.get()).getResultCode());

        ActivityController<FeedInterstitialDialog> stay = exitDialog("6001");
        assertEquals(View.VISIBLE, stay.get().findViewById(R.id.adLayout).getVisibility());
        stay.get().findViewById(R.id.stayButton).performClick();
        assertTrue(stay.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stay.get()).getResultCode());
    }

    @Test
    public void exitDialogFallsBackToANativeAdWhenTheSdkAdFailsElseShowsTheError() throws Exception {
        init("app-exit-fallback", "6101");
        // no inventory for "exit-none": the SDK ad fails to render and the native ad, whose call to action holds a "%", shows
        JsonObject nativeCampaign = campaign(63, "cpc", 5);
        nativeCampaign.addProperty("call_to_action", "10% off");
        server.ads.put("6101", List.of(nativeCampaign, sdkCampaign(64, "SDK", "ADFIT_NATIVE", "exit-none")));
        ActivityController<FeedInterstitialDialog> exit = exitDialog("6101");
        assertEquals("+5 10% off", ((TextView) exit.get().findViewById(R.id.ctaTextView)).getText().toString());

        // with SDK ads alone the native fallback brings an SDK ad again: the error shows, after one fallback request
        server.ads.put("6102", List.of(sdkCampaign(65, "SDK", "ADFIT_NATIVE", "exit-none")));
        ActivityController<FeedInterstitialDialog> error = exitDialog("6102");
        assertEquals(View.VISIBLE, error.get().findViewById(R.id.errorLayout).getVisibility());
        assertEquals(2, server.adRequests.stream().filter(query -> "6102".equals(query.get("unit_id"))).count());
    }

    private static EntryPoint entryPoint(Intent intent) {
        assertEquals(FeedFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getBundleExtra(FeedFullscreenActivity.EXTRA_BUNDLE).getParcelable(FeedFullscreenActivity.EXTRA_ENTRY_POINT);
    }

    @Test
    public void entryPointsOpenTheFeedWhoseSettingsOpenTheInquiryPage() throws Exception {
        init("app-entry", "7001");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FeedEntryView entryView = new FeedEntryView(host);
        host.setContentView(entryView);
        entryView.performClick();
        assertEquals(EntryPoint.Type.CUSTOM_ENTRY_POINT, entryPoint(shadowOf(host).getNextStartedActivity()).getType());

        NativeToFeedLayout nativeToFeed = new NativeToFeedLayout(host);
        nativeToFeed.setNativeUnitId("native-7");
        nativeToFeed.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(new EntryPoint(EntryPoint.Type.NATIVE, "native-7"), entryPoint(intent));

        // the toolbar's settings menu opens the settings, whose inquiry row opens the inquiry page
        FeedFullscreenActivity feed = Robolectric.buildActivity(FeedFullscreenActivity.class, intent).setup().get();
        agreeToPrivacyPolicy();
        ViewGroup menus = feed.findViewById(R.id.toolbarRightMenuLayout);
        await(() -> menus.getChildAt(0).getVisibility() == View.VISIBLE);
        menus.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View settings = feed.findViewById(R.id.layoutInquiry);
        assertNotNull(settings);
        settings.performClick();
        Uri inquiry = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
        assertEquals("7001", inquiry.getQueryParameter("unit_id"));

        // and its roulette menu opens the roulette's page
        menus.getChildAt(0).performClick();
        assertEquals("/roulette", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
    }

    private List<Object> preload(String unitId) throws InterruptedException {
        List<Object> results = new ArrayList<>();
        new FeedHandler(unitId).preload(new FeedHandler.FeedPreloadListener() {
            public void onPreloaded() { results.add("preloaded"); }
            public void onError(AdError adError) { results.add(adError); }
        });
        await(() -> !results.isEmpty());
        return results;
    }

    @Test
    public void preloadSucceedsWhenAnyTabLoadsAndFailsWhenAllFail() throws Exception {
        init("app-preload", "8001");
        String config = "{'auto_loading':false,'tabs':[" + tab("Clicks", "cpc") + "," + tab("Shopping", "cps") + "]}";
        server.feedConfigs.put("8001", json(config));
        server.feedConfigs.put("8002", json(config));
        server.ads.put("8001", List.of(campaign(81, "cpc", 5)));

        assertTrue(preload("8001").get(0) instanceof AdError);   // no consent yet
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new PrivacyPolicyManager(((BuzzAdBenefitProvider) Injection.INSTANCE.getProviderMap().get("BuzzAdBenefit"))
                .buzzAdBenefitComponent.getPrivacyPolicyUseCase()).showConsentUI(host, granted -> { });
        agreeToPrivacyPolicy();

        assertEquals(List.of("preloaded"), preload("8001"));
        assertEquals("Ad 81", new FeedHandler("8001").getFirstNativeAd().getAd().getTitle());
        assertEquals(ApiException.ErrorType.EMPTY_RESPONSE, ((AdError) preload("8002").get(0)).getErrorType());
    }
}
