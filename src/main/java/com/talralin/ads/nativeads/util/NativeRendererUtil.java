package com.talralin.ads.nativeads.util;

import android.widget.TextView;

public class NativeRendererUtil {
    public static void addTextView(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
