/* Stand-in for the ad networks' ad servers (outside services): see the class comment. */
package server.adnetworks;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad networks' ad servers, used by the SDK stand-ins in stubs/: the creative each
 * network serves for an ad unit, as a test or the start puts it; an ad unit without one gets no
 * fill. Every request is logged with the parameters the SDK sent.
 */
public final class AdInventory {
    private static final Map<String, Creative> CREATIVES = new HashMap<>();
    private static final List<String> REQUESTS = new ArrayList<>();
    private static Picasso sPicasso;

    /**
     * How long a video creative plays before it is complete.
     */
    public static final long VIDEO_MILLIS = 5000;

    public static final class Creative {
        public final String title;
        public final String text;
        public final String imageUrl;
        public final String clickUrl;
        public final String callToAction;

        public Creative(String title, String text, String imageUrl, String clickUrl, String callToAction) {
            this.title = title;
            this.text = text;
            this.imageUrl = imageUrl;
            this.clickUrl = clickUrl;
            this.callToAction = callToAction;
        }

        /**
         * Opens the click URL, as the SDKs do on a click.
         */
        public void open(Context context) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

        /**
         * The creative drawn by the SDK itself (banners, interstitials): image, title and text. A
         * click opens it, then runs onClick.
         */
        public LinearLayout newView(Context context, Runnable onClick) {
            LinearLayout view = new LinearLayout(context);
            view.setBackgroundColor(Color.WHITE);
            ImageView image = new ImageView(context);
            view.addView(image, new LinearLayout.LayoutParams(120, 120));
            showImage(image, imageUrl);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.addView(newText(context, title, Typeface.BOLD));
            texts.addView(newText(context, text, Typeface.NORMAL));
            view.addView(texts);
            view.setOnClickListener(v -> {
                open(context);
                onClick.run();
            });
            return view;
        }

        /**
         * Shows the creative full screen (interstitials, videos) until it is closed. A click opens
         * it, then runs onClick; a video (onComplete given) is complete once it has played for
         * VIDEO_MILLIS, unless closed before.
         */
        public Dialog show(Activity activity, Runnable onClick, Runnable onComplete, Runnable onDismiss) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setContentView(newView(activity, onClick));
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable complete = () -> {
                if (dialog.isShowing()) {
                    onComplete.run();
                }
            };
            dialog.setOnDismissListener(d -> {
                handler.removeCallbacks(complete);
                onDismiss.run();
            });
            dialog.show();
            if (onComplete != null) {
                handler.postDelayed(complete, VIDEO_MILLIS);
            }
            return dialog;
        }

        private static TextView newText(Context context, String text, int style) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.DKGRAY);
            view.setTypeface(null, style);
            return view;
        }
    }

    public static synchronized void put(String network, String adUnitId, Creative creative) {
        CREATIVES.put(network + "/" + adUnitId, creative);
    }

    public static synchronized void clear() {
        CREATIVES.clear();
        REQUESTS.clear();
    }

    /**
     * The log, one "network adUnitId params" line per request.
     */
    public static synchronized List<String> requests() {
        return new ArrayList<>(REQUESTS);
    }

    /**
     * The creative for an ad request, or null for no fill.
     */
    public static synchronized Creative request(String network, String adUnitId, Object params) {
        REQUESTS.add(network + " " + adUnitId + " " + params);
        return CREATIVES.get(network + "/" + adUnitId);
    }

    /**
     * Runs an SDK callback on the main thread a turn later, as the SDKs answer.
     */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /**
     * The bytes at the URL, as an SDK downloads an image (call it off the main thread).
     */
    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    public static synchronized void showImage(ImageView view, String url) {
        if (view != null && url != null && !url.isEmpty()) {
            if (sPicasso == null) {
                sPicasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
            }
            sPicasso.load(url).into(view);
        }
    }
}
