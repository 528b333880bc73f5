// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): the "draw over other apps"
// permission, as the platform answers it.
package io.mattcarroll.hover.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class OverlayPermission {
    public static boolean hasRuntimePermissionToDrawOverlay(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static Intent createIntentToRequestOverlayPermission(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }
}
