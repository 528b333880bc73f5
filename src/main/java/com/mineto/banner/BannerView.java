/*
 * A banner view that hands loading, the listener, load state and teardown to a BannerController
 * created for a placement. Until setPlacementId is called, every other method does nothing or
 * returns null or false.
 */
package com.mineto.banner;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;

public final class BannerView extends BannerBaseView {

    private BannerController adController;

    public BannerView(@NonNull Context context) {
        this(context, null);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each call builds a new controller bound to this view, so a listener set earlier is not
     * carried over and must be set again afterward.
     */
    public void setPlacementId(String placementId) {
        adController = new BannerController(getContext(), this, placementId);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        if (adController != null) {
            adController.setAdListener(listener);
        }
    }

    public void loadAd() {
        if (adController != null) {
            adController.loadAd();
        }
    }

    public String getPlacementId() {
        if (adController == null) {
            return null;
        }
        return adController.getPlacementId();
    }

    public boolean isLoaded() {
        // False until setPlacementId has created a controller.
        return adController != null && adController.isLoaded();
    }

    public void destroy() {
        if (adController != null) {
            adController.destroy();
        }
    }

}
