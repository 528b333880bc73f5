/*
 * Base for free-text pop messages. setMessage stores the text and draws it with the full duration,
 * countdown ticks redraw the stored text, and loadIcon hands the icon URL to the subclass's
 * updateIcon.
 */
package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;

public abstract class PopCustomMessageView extends PopMessageView {
    private String message;

    public PopCustomMessageView(Context context) {
        super(context);
    }

    public abstract void updateView(String message, int remaining);

    public abstract void updateIcon(String icon);

    @Override
    public void updateView(int remainingSecond) {
        updateView(message, remainingSecond);
    }

    public void setMessage(String message) {
        this.message = message;
        updateView(message, getDurationInSeconds());
    }

    public void loadIcon(String iconUrl) {
        updateIcon(iconUrl);
    }
}
