// Stand-in for the hover library (io.mattcarroll.hover, a fork with preview, hide and idle actions; not
// served): the floating tab of a menu's first section, with its preview message beside it. Made for the
// window, it adds itself to the window manager as an overlay; made for a view, its owner adds it to a
// container. A tap on the tab or on the message tells the listeners; a long press on the tab is the exit.
// Dragging is not supported. The tab goes idle after the idle time and comes back on the next touch.
package io.mattcarroll.hover;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class HoverView extends FrameLayout {
    public static final int INFINITE_IDLE = -1;

    public interface OnStateChangeListener {
        void onClosed();

        void onCollapsed();

        void onHidden();

        void onPreviewed();
    }

    public static class DefaultOnStateChangeListener implements OnStateChangeListener {
        @Override public void onClosed() { }

        @Override public void onCollapsed() { }

        @Override public void onHidden() { }

        @Override public void onPreviewed() { }
    }

    public interface OnFloatingTabInteractionListener {
        void onTap(HoverViewStateType type);

        void onDragStart(HoverViewStateType type);

        void onDocked(HoverViewStateType type);
    }

    public abstract static class OnTabMessageViewInteractionListener {
        public void onTap(TabMessageView messageView) { }

        public void onTouchDown(TabMessageView messageView) { }

        public void onTouchUp(TabMessageView messageView) { }

        public void onDragStart(TabMessageView messageView, float x, float y) { }

        public void onDragTo(TabMessageView messageView, float x, float y) { }

        public void onDragCancel(TabMessageView messageView) { }

        public void onReleasedAt(TabMessageView messageView, float x, float y) { }
    }

    public interface HoverViewIdleAction {
        void changeState(View iconView);

        void restoreState(View iconView);
    }

    public static final class State {
        private final HoverViewStateType stateType;

        State(HoverViewStateType stateType) {
            this.stateType = stateType;
        }

        public HoverViewStateType getStateType() {
            return stateType;
        }
    }

    private final boolean forWindow;
    private final FrameLayout tabHolder;
    private final TabMessageView tabMessageView;
    private final Set<OnFloatingTabInteractionListener> tabListeners = new CopyOnWriteArraySet<>();
    private final List<OnStateChangeListener> stateListeners = new CopyOnWriteArrayList<>();
    private OnTabMessageViewInteractionListener messageListener;
    private View tabView;
    private State state = new State(HoverViewStateType.CLOSED);
    private boolean addedToWindow;
    private HoverViewIdleAction idleAction;
    private long idleTimeInMillis = INFINITE_IDLE;
    private OnExitListener onExitListener;
    private Point positionToHide;
    private final Runnable goIdle = () -> {
        if (idleAction != null) {
            idleAction.changeState(tabView);
        }
    };

    private HoverView(Context context, boolean forWindow) {
        super(context);
        this.forWindow = forWindow;
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        tabMessageView = new TabMessageView(context);
        tabMessageView.setVisibility(GONE);
        tabMessageView.setOnClickListener(v -> {
            if (messageListener != null) {
                messageListener.onTap(tabMessageView);
            }
        });
        tabMessageView.setOnTouchListener((v, event) -> {
            if (messageListener != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                messageListener.onTouchDown(tabMessageView);
            } else if (messageListener != null && event.getActionMasked() == MotionEvent.ACTION_UP) {
                messageListener.onTouchUp(tabMessageView);
            }
            return false;
        });
        tabHolder = new FrameLayout(context);
        row.addView(tabMessageView);
        row.addView(tabHolder);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        setVisibility(GONE);
    }

    /** A hover view that adds itself to the window manager as an overlay. */
    public static HoverView createForWindow(Context context) {
        return new HoverView(context, true);
    }

    /** A hover view that its owner adds to a container of its own. */
    public static HoverView createForView(Context context) {
        return new HoverView(context, false);
    }

    public void addToWindow() {
        if (forWindow && !addedToWindow) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            windowManager().addView(this, params);
            addedToWindow = true;
        }
    }

    public void removeFromWindow() {
        if (addedToWindow) {
            windowManager().removeView(this);
            addedToWindow = false;
        }
    }

    private WindowManager windowManager() {
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    public void setMenu(HoverMenu menu) {
        HoverMenu.Section section = menu.getSection(0);
        tabView = section.getTabView();
        if (tabView.getParent() instanceof ViewGroup) {
            ((ViewGroup) tabView.getParent()).removeView(tabView);
        }
        tabHolder.removeAllViews();
        tabHolder.addView(tabView);
        tabView.setOnClickListener(v -> {
            touched();
            for (OnFloatingTabInteractionListener listener : tabListeners) {
                listener.onTap(state.getStateType());
            }
        });
        tabView.setOnLongClickListener(v -> {
            if (onExitListener != null) {
                onExitListener.onExit();
            }
            close();
            return true;
        });
        tabMessageView.setMessageView(section.getMessageView());
        if (state.getStateType() == HoverViewStateType.PREVIEWED && section.getMessageView() == null) {
            collapse();
        }
    }

    public State getState() {
        return state;
    }

    public TabMessageView getTabMessageView() {
        return tabMessageView.getMessageView() == null ? null : tabMessageView;
    }

    public void collapse() {
        setState(HoverViewStateType.COLLAPSED);
        if (idleTimeInMillis != INFINITE_IDLE) {
            postDelayed(goIdle, idleTimeInMillis);
        }
        for (OnStateChangeListener listener : stateListeners) {
            listener.onCollapsed();
        }
    }

    public void preview() {
        if (tabMessageView.getMessageView() == null || state.getStateType() == HoverViewStateType.CLOSED) {
            return;
        }
        setState(HoverViewStateType.PREVIEWED);
        for (OnStateChangeListener listener : stateListeners) {
            listener.onPreviewed();
        }
    }

    public void hide() {
        setState(HoverViewStateType.HIDDEN);
        if (addedToWindow && positionToHide != null) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = positionToHide.x;
            params.y = positionToHide.y;
            windowManager().updateViewLayout(this, params);
        }
        for (OnStateChangeListener listener : stateListeners) {
            listener.onHidden();
        }
    }

    public void close() {
        setState(HoverViewStateType.CLOSED);
        for (OnStateChangeListener listener : stateListeners) {
            listener.onClosed();
        }
    }

    private void setState(HoverViewStateType type) {
        touched();
        state = new State(type);
        setVisibility(type == HoverViewStateType.CLOSED ? GONE : type == HoverViewStateType.HIDDEN ? INVISIBLE : VISIBLE);
        if (type == HoverViewStateType.PREVIEWED) {
            tabMessageView.appear();
        } else {
            tabMessageView.setVisibility(GONE);
        }
    }

    private void touched() {
        removeCallbacks(goIdle);
        if (idleAction != null && tabView != null) {
            idleAction.restoreState(tabView);
        }
    }

    public void setPositionToHide(Point positionToHide) {
        this.positionToHide = positionToHide;
    }

    public void setTabMessageViewInteractionListener(OnTabMessageViewInteractionListener listener) {
        this.messageListener = listener;
    }

    public void addOnFloatingTabInteractionListener(OnFloatingTabInteractionListener listener) {
        tabListeners.add(listener);
    }

    public void removeOnFloatingTabInteractionListener(OnFloatingTabInteractionListener listener) {
        tabListeners.remove(listener);
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        stateListeners.add(listener);
    }

    public void setIdleAction(HoverViewIdleAction idleAction) {
        this.idleAction = idleAction;
    }

    public void setIdleTimeInMillis(long idleTimeInMillis) {
        this.idleTimeInMillis = idleTimeInMillis;
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }
}
