package com.Rennovio.Adon.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.vtime.VTimeAdServer;

/** The VTime ad SDK as a host app calls it, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VTimeSDKTest {

    private final List<String> events = new ArrayList<>();
    private VTimeAdServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new VTimeAdServer("app-key", "app-secret");
        VTimeSDKConfig.adServer = server.url("/index15.php");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // the device id that the request is signed with: a device has one, Robolectric's none
        Settings.Secure.putString(host.getContentResolver(), Settings.Secure.ANDROID_ID, "8f3c2a1b9d4e6f70");
    }

    @After
    public void tearDown() {
        VTimeSDKAdManager.instance(host).remove();
        server.stop();
    }

    private void requestAd(String secret) {
        VTimeSDKAdView adView = new VTimeSDKAdView(host);
        adView.setVTimeSDKListenr(new VTimeSDKListener() {
            public void onReceiveAd(VTimeSDKAdView view) { events.add("received"); }
            public void onFailedToReceiveAd(VTimeSDKAdView view) { events.add("failed"); }
            public void onRecevieUserInfo(VTimeSDKAdView view) { }
            public void onFailToRecevieUserInfo(VTimeSDKAdView view) { }
        });
        adView.requestAdView(host, "app-key", secret, 10);
    }

    @Test
    public void adOpensOnTheServersPageWhoseLinksOpenAndClose() {
        requestAd("app-secret");
        assertEquals(List.of("received"), events);
        Intent intent = shadowOf(host).getNextStartedActivity();
        VTimeSDKAdWebInApp ad = Robolectric.buildActivity(VTimeSDKAdWebInApp.class, intent).setup().get();
        WebView webView = ad.findViewById(2001);
        String page = intent.getStringExtra("url");
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // the page's alert(vtimeOpen()) and its vtime.open link: the WebView opens the full-size ad
        String fullSize = page.replace("/ad?", "/ad/full?");
        assertTrue(intent.getStringExtra("html").contains(fullSize));
        shadowOf(webView).getWebChromeClient().onJsAlert(webView, page,
                "{\"status\":\"200\",\"url\":\"" + fullSize + "\",\"width\":\"320\",\"height\":\"480\"}", new JsResult(result -> { }));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "vtime.open");
        assertEquals(fullSize, shadowOf(webView).getLastLoadedUrl());
        assertEquals(List.of("received", "received"), events);

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "vtime.close");
        assertTrue(ad.isFinishing());
    }

    @Test
    public void leavingAFullscreenVideoShowsThePageAgain() {
        requestAd("app-secret");
        VTimeSDKAdWebInApp ad = Robolectric.buildActivity(VTimeSDKAdWebInApp.class, shadowOf(host).getNextStartedActivity()).setup().get();
        WebView webView = ad.findViewById(2001);
        WebChromeClient chromeClient = shadowOf(webView).getWebChromeClient();

        // the page's video goes fullscreen and back
        View video = new View(ad);
        chromeClient.onShowCustomView(video, () -> { });
        chromeClient.onHideCustomView();
        assertNull(video.getParent());
        // Back now leaves the ad, as it does before any video
        ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void refusedRequestShowsNothing() {
        requestAd("wrong-secret");
        assertEquals(List.of("failed"), events);
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
