package com.talralin.ads.mediation.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talralin.util.ADXLogUtil;

public class ClickThroughUtil {
    /**
     * Opens the URL in a browser; an empty URL opens nothing.
     */
    public static void goToBrowser(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            ADXLogUtil.e("ClickThroughUtil", e);
        }
    }
}
