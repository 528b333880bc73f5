/* Stand-in for the Tnk publisher SDK (not served here): only the members the app calls. */
package com.tnkfactory.ad;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the app's views that a native ad is attached to: its main (image) container, its
 * assets and the views a click on which opens the ad.
 */
public class NativeViewBinder {
    final int mainContainerId;
    int iconId;
    int titleId;
    int textId;
    int watermarkIconId;
    int callToActionId;
    final List<Integer> clickViewIds = new ArrayList<>();

    public NativeViewBinder(int mainContainerId) {
        this.mainContainerId = mainContainerId;
    }

    public NativeViewBinder iconId(int id) {
        iconId = id;
        return this;
    }

    public NativeViewBinder titleId(int id) {
        titleId = id;
        return this;
    }

    public NativeViewBinder textId(int id) {
        textId = id;
        return this;
    }

    public NativeViewBinder watermarkIconId(int id) {
        watermarkIconId = id;
        return this;
    }

    public NativeViewBinder callToActionId(int id) {
        callToActionId = id;
        return this;
    }

    public NativeViewBinder addClickView(int id) {
        clickViewIds.add(id);
        return this;
    }
}
