/* Stand-in for the MoPub SDK (not served in a version that has all the members called): only the members the app calls. */
package com.mopub.nativeads;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter that places native ads into an app's RecyclerView adapter; only building it and registering its
 * renderers are called here, so it keeps the renderers.
 */
public class MoPubRecyclerAdapter {
    private final List<MoPubAdRenderer> mRenderers = new ArrayList<>();

    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter adapter, MoPubNativeAdPositioning positioning) {
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        mRenderers.add(renderer);
    }
}
