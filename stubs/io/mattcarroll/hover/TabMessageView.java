// Stand-in for the hover library (io.mattcarroll.hover, a fork; not served): the bubble beside the floating
// tab that holds a section's preview message.
package io.mattcarroll.hover;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.widget.FrameLayout;

public class TabMessageView extends FrameLayout {
    private View messageView;

    public TabMessageView(Context context) {
        super(context);
    }

    void setMessageView(View messageView) {
        removeAllViews();
        this.messageView = messageView;
        if (messageView != null) {
            if (messageView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) messageView.getParent()).removeView(messageView);
            }
            addView(messageView);
        }
    }

    public View getMessageView() {
        return messageView;
    }

    public void appear() {
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void disappear(boolean animate) {
        disappear(animate, getAlpha());
    }

    /** Hides the bubble (from the given alpha when animated; at once here). */
    public void disappear(boolean animate, float fromAlpha) {
        setVisibility(GONE);
    }

    public void moveCenterTo(Point center) {
        setX(center.x - getWidth() / 2f);
        setY(center.y - getHeight() / 2f);
    }
}
