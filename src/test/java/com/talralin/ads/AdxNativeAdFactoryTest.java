package com.talralin.ads;

import static com.talralin.ads.AdsTestRig.creative;
import static com.talralin.ads.AdsTestRig.findText;
import static com.talralin.ads.AdsTestRig.network;
import static com.talralin.ads.AdsTestRig.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.FrameLayout;

import com.talralin.ads.mediation.MediationSDK;
import com.talralin.ads.nativeads.AdxNativeAdFactory;
import com.talralin.ads.nativeads.NativeAd;
import com.talralin.ads.nativeads.renderer.AdxNativeAdRenderer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.adnetworks.AdInventory;

/**
 * Job 2: AdxNativeAdFactory loads a unit's native ad through the mediation order (a network that
 * fails passes to the next, the first that fills wins), renders it with the renderer of its kind,
 * fires and reports impression and click once each, and tells its listeners of success or failure.
 */
@RunWith(RobolectricTestRunner.class)
public class AdxNativeAdFactoryTest {
    private AdsTestRig rig;
    private final List<String> results = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        rig = new AdsTestRig();
    }

    @After
    public void tearDown() {
        rig.server.stop();
    }

    @Test
    public void firstNetworkThatFillsIsRenderedAndReportedOnce() throws Exception {
        JSONObject inHouse = network("adx", "com.talralin.ads.adapter.AdPieNativeAd", "ecpm", "1.5").put("bid", new JSONObject()
                .put("title", "Morning run club").put("description", "Join us").put("link", "https://ads.example/run")
                .put("imp_urls", new JSONArray().put(rig.server.url() + "/track/imp"))
                .put("clk_urls", new JSONArray().put(rig.server.url() + "/track/clk")));
        rig.putSlot("native-1",
                network("admob", "com.talralin.ads.adapter.AdMobNativeAd", "adunit_id", "gma-empty"),
                inHouse,
                network("tnk", "com.talralin.ads.adapter.TnkNativeAd", "placement_id", "tnk-1"));
        AdInventory.put("tnk", "tnk-1", creative("Not reached"));

        AdxNativeAdFactory.setAdxViewBinder("native-1", AdsTestRig.viewBinder());
        AdxNativeAdFactory.setAdxViewBinder("native-empty", AdsTestRig.viewBinder());
        AdsTestRig.recordResults(results);
        AdxNativeAdFactory.loadAd("native-1");
        AdxNativeAdFactory.loadAd("native-empty");
        waitUntil(() -> results.size() == 2);
        assertEquals(List.of("failure native-empty", "success native-1"), results.stream().sorted().toList());
        assertEquals(1, AdInventory.requests().size());

        NativeAd nativeAd = AdxNativeAdFactory.getNativeAd("native-1");
        assertSame(AdxNativeAdRenderer.class, nativeAd.getAdRenderer().getClass());
        FrameLayout parent = new FrameLayout(rig.activity);
        rig.activity.setContentView(parent);
        View adView = AdxNativeAdFactory.getNativeAdView(rig.activity, "native-1", parent, new NativeAd.NativeEventListener() {
            @Override
            public void onImpression(View view) {
                events.add("impression");
            }

            @Override
            public void onClick(View view) {
                events.add("click");
            }
        });
        parent.addView(adView);
        assertNotNull(findText(adView, "Morning run club"));

        waitUntil(() -> events.contains("impression"));
        adView.performClick();
        adView.performClick();
        waitUntil(() -> rig.server.events().contains("/metric?slot=native-1&network=adx&inventory=native&event=click"));
        AdsTestRig.idle(1000);
        assertEquals(List.of("impression", "click"), events);
        List<String> serverEvents = rig.server.events();
        assertEquals(1, serverEvents.stream().filter(e -> e.equals("/metric?slot=native-1&network=adx&inventory=native&event=impression")).count());
        assertEquals(1, serverEvents.stream().filter(e -> e.startsWith("/metric") && e.endsWith("event=click")).count());
        assertEquals(1, serverEvents.stream().filter(e -> e.startsWith("/track/imp")).count());
    }

    @Test
    public void theSameAdRendersIntoASecondWrapperAndNoViewIsServedAfterClear() throws Exception {
        AdInventory.put("applovin", "max-1", creative("Max ad"));
        rig.putSlot("max", network("applovin", "com.talralin.ads.adapter.AppLovinNativeAd", "adunit_id", "max-1"));
        AdxNativeAdFactory.setAdxViewBinder("max", AdsTestRig.viewBinder());
        AdsTestRig.recordResults(results);
        AdxNativeAdFactory.loadAd("max");
        waitUntil(() -> results.equals(List.of("success max")));

        // a list rebinding the ad's position to a new holder renders the same ad into a new wrapper
        NativeAd nativeAd = AdxNativeAdFactory.getNativeAd("max");
        FrameLayout parent = new FrameLayout(rig.activity);
        assertNotNull(findText(AdxNativeAdFactory.getNativeAdViewReuse(rig.activity, "max", nativeAd, null, parent, null), "Max ad"));
        assertNotNull(findText(AdxNativeAdFactory.getNativeAdViewReuse(rig.activity, "max", nativeAd, null, parent, null), "Max ad"));

        AdxNativeAdFactory.clear();
        assertNull(AdxNativeAdFactory.getNativeAdView(rig.activity, "max", parent, null));
    }

    @Test
    public void aMediationAnswerCutShortFailsTheLoad() throws Exception {
        // a server that promises a longer body than it sends, then closes the connection
        try (ServerSocket cutShort = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = cutShort.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    }
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n{\"networks\"".getBytes(StandardCharsets.UTF_8));
                } catch (IOException ignored) {
                }
            }).start();
            MediationSDK.getInstance().getConfiguration().setMediationUrl("http://127.0.0.1:" + cutShort.getLocalPort());
            AdxNativeAdFactory.setAdxViewBinder("cut", AdsTestRig.viewBinder());
            AdsTestRig.recordResults(results);
            AdxNativeAdFactory.loadAd("cut");
            waitUntil(() -> results.equals(List.of("failure cut")));
        }
    }
}
