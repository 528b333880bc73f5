package com.talralin.ads.mediation.util;

import android.text.TextUtils;

import com.talralin.ads.common.MediationData;
import com.talralin.ads.mediation.MediationSDK;
import com.talralin.util.ADXLogUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fire-and-forget reports: events of the network that served, to the mediation server, and a
 * creative's own tracking URLs.
 */
public class ReportUtil {
    /**
     * Tells the mediation server of an event ("impression", "click", "nofill") of the network of
     * this mediation entry.
     */
    public static void sendMetric(MediationData mediationData, String inventoryType, String event) {
        String mediationUrl = MediationSDK.getInstance().getConfiguration().getMediationUrl();
        HttpUrl url = mediationData == null || TextUtils.isEmpty(mediationUrl) ? null : HttpUrl.parse(mediationUrl + "/metric");
        if (url == null) {
            return;
        }
        send("metric", url.newBuilder()
                .addQueryParameter("slot", mediationData.getSlotId())
                .addQueryParameter("network", mediationData.getNetwork())
                .addQueryParameter("inventory", inventoryType)
                .addQueryParameter("event", event)
                .build());
    }

    public static void sendReport(String tag, ArrayList<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl != null) {
                send(tag, httpUrl);
            }
        }
    }

    private static void send(final String tag, HttpUrl url) {
        MediationSDK.getInstance().getHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ADXLogUtil.d(tag, "report failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
