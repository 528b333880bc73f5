/* Stand-in for the Mineto ad SDK (outside vendor code; only its parts the app and the bundled SDK files call). */
package com.mineto.internal.util;

import android.content.Context;

public class DpUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
