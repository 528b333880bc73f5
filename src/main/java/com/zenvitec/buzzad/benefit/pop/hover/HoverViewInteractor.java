/*
 * Connects a HoverView's floating-tab and preview-message gestures to pop-state listeners, preview
 * touch listeners and a content activity interface. setHoverView registers two inner listeners on
 * the view, which is held only weakly, and onDestroy detaches them and clears every listener set
 * and reference. Dragging the preview moves it horizontally, fades it and reports REMOVE_PREVIEW.
 * Releasing it reports IDLE and, beyond 300px, hides the preview, collapses the view and records a
 * swipe-to-close event. Dragging the floating tab while previewed dismisses the message and arms a
 * flag, so the next docking in the previewed state collapses the view.
 */
package com.zenvitec.buzzad.benefit.pop.hover;

import android.graphics.Point;
import android.view.View;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.domain.CustomPreviewMessageBIUseCase;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.lib.BuzzLog;

import io.mattcarroll.hover.HoverView;
import io.mattcarroll.hover.HoverViewStateType;
import io.mattcarroll.hover.TabMessageView;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HoverViewInteractor {
    /**
     * Copy-on-write sets let listeners add or remove themselves during a dispatch loop without
     * ConcurrentModificationException, and a listener added twice is stored once.
     */
    private final Set<OnPopEventListener> popEventListeners = new CopyOnWriteArraySet<>();
    private final Set<OnPreviewEventListener> previewEventListeners = new CopyOnWriteArraySet<>();
    /**
     * Set to true by FloatingTabListener.onDragStart and reset to false by the next onDocked in
     * the PREVIEWED state.
     */
    private boolean collapseOnDocked = false;

    private ContentActivityInterface contentActivityInterface;
    /**
     * A weak reference, so this object does not keep the view alive. Every read checks get() for
     * null before use.
     */
    private WeakReference<HoverView> hoverViewRef = new WeakReference<>(null);

    private final FloatingTabListener floatingTabListener = new FloatingTabListener();
    private final MessageViewDragListener messageViewDragListener = new MessageViewDragListener();

    private CustomPreviewMessageBIUseCase customPreviewMessageBIUseCase;
    private PopEventSession popEventSession;

    public HoverViewInteractor(CustomPreviewMessageBIUseCase customPreviewMessageBIUseCase, PopEventSession popEventSession) {
        this.customPreviewMessageBIUseCase = customPreviewMessageBIUseCase;
        this.popEventSession = popEventSession;
    }

    public void addOnPopInteractionListener(OnPopEventListener listener) {
        this.popEventListeners.add(listener);
    }

    public void addOnPreviewInteractionListener(OnPreviewEventListener listener) {
        this.previewEventListeners.add(listener);
    }

    /**
     * onReleasedAt passes computeAlpha(finalX) as the speed, so the value lies between 0 and 1 and
     * is 0 for swipes of 400px or more.
     */
    protected void hidePreview(TabMessageView view, float speed) {
        view.disappear(false, speed);

        final HoverView hoverView = hoverViewRef.get();
        if (hoverView != null) {
            hoverView.collapse();
        }
    }

    public void notifyPopModeChanged(PopState popState) {
        for (OnPopEventListener listener : this.popEventListeners) {
            listener.onPopStateChanged(popState);
        }
    }

    /**
     * Listener sets are cleared first, so later dispatches reach no one. Only floatingTabListener
     * is removed by name; the message listener slot is cleared by setting it to null.
     */
    public void onDestroy() {
        this.popEventListeners.clear();
        this.previewEventListeners.clear();

        HoverView hoverView = hoverViewRef.get();
        if (hoverView != null) {
            hoverView.removeOnFloatingTabInteractionListener(floatingTabListener);
            hoverView.setTabMessageViewInteractionListener(null);
        }

        this.contentActivityInterface = null;
        this.hoverViewRef = new WeakReference<>(null);
    }

    public void removeOnPopInteractionListener(OnPopEventListener listener) {
        this.popEventListeners.remove(listener);
    }

    public void removeOnPreviewInteractionListener(OnPreviewEventListener listener) {
        this.previewEventListeners.remove(listener);
    }

    public void setCollapseOnDocked(boolean collapseOnDocked) {
        this.collapseOnDocked = collapseOnDocked;
    }

    public void setContentActivityInterface(ContentActivityInterface contentActivityInterface) {
        this.contentActivityInterface = contentActivityInterface;
    }

    public void setHoverView(HoverView hoverView) {
        // The reference is replaced before the listeners are added, so a null view leaves a null
        // reference behind and then throws NullPointerException.
        this. hoverViewRef = new WeakReference<>(hoverView);
        hoverView.addOnFloatingTabInteractionListener(floatingTabListener);
        hoverView.setTabMessageViewInteractionListener(messageViewDragListener);
    }

    public void setPopEventSession(PopEventSession popEventSession) {
        this.popEventSession = popEventSession;
    }

    void dispatchTouchDown(TabMessageView tabMessageView) {
        for (OnPreviewEventListener listener : previewEventListeners) {
            listener.onTouchDown(tabMessageView);
        }
    }

    void dispatchTouchUp(TabMessageView tabMessageView) {
        for (OnPreviewEventListener listener : previewEventListeners) {
            listener.onTouchUp(tabMessageView);
        }
    }

    private void handleMessageTap(TabMessageView tabMessageView) {
    }

    /**
     * Only PopMessageView messages are reported; other message view types produce no event.
     */
    private void trackPreviewSwipeToClose(TabMessageView tabMessageView) {
        View view = tabMessageView.getMessageView();
        if (view instanceof PopMessageView) {
            customPreviewMessageBIUseCase.trackPreviewSwipeToCloseEvent((PopMessageView) view, popEventSession);
        }
    }

    private void trackPreviewCloseOnIconTouch(TabMessageView tabMessageView) {
        View view = tabMessageView.getMessageView();
        if (view instanceof PopMessageView) {
            customPreviewMessageBIUseCase.trackPreviewCloseOnIconTouchEvent((PopMessageView) view, popEventSession);
        }
    }

    public interface ContentActivityInterface {
        void open(HoverViewStateType state);

        void close();
    }

    public interface OnPopEventListener {
        void onPopStateChanged(PopState newPopMode);
    }

    public interface OnPreviewEventListener {
        void onTouchDown(TabMessageView tabMessageView);

        void onTouchUp(TabMessageView tabMessageView);
    }

    public enum PopState {
        IDLE,
        REMOVE_PREVIEW,
        REWARD_READY
    }

    protected final class FloatingTabListener implements HoverView.OnFloatingTabInteractionListener {

        @Override
        public void onDocked(HoverViewStateType type) {
            // Only docking in the PREVIEWED state consumes the flag; docking in any other state
            // leaves it armed.
            if (HoverViewStateType.PREVIEWED.equals(type)) {
                if (collapseOnDocked) {
                    final HoverView hoverView = hoverViewRef.get();
                    if (hoverView != null) {
                        hoverView.collapse();
                    }
                    setCollapseOnDocked(false);
                }
            }
        }

        @Override
        public void onDragStart(HoverViewStateType type) {
            if (HoverViewStateType.PREVIEWED.equals(type)) {

                final HoverView hoverView = hoverViewRef.get();
                if (hoverView == null) {
                    return;
                }
                TabMessageView tabMessageView = hoverView.getTabMessageView();
                if (tabMessageView == null) {
                    return;
                }

                // Arming collapseOnDocked here means the hover view collapses once the dragged tab
                // docks back in the previewed state.
                tabMessageView.disappear(true);
                setCollapseOnDocked(true);
                trackPreviewCloseOnIconTouch(tabMessageView);
            }
        }

        @Override
        public void onTap(HoverViewStateType type) {
            // Taps are ignored when no interface is set, for example after onDestroy.
            if (null == contentActivityInterface) {
                return;
            }

            // PREVIEWED and COLLAPSED open the content with that state, HIDDEN closes it, and
            // other states do nothing.
            switch (type) {
                case PREVIEWED:
                case COLLAPSED:
                    contentActivityInterface.open(type);
                    break;
                case HIDDEN:
                    contentActivityInterface.close();
                    break;
                default:
                    break;
            }
        }
    }

    protected final class MessageViewDragListener extends HoverView.OnTabMessageViewInteractionListener {
        /**
         * Absolute center of the message at drag start. It is reset to 0 after each cancel or
         * release, so alpha outside a drag is measured from x = 0.
         */
        private float centerX;
        private float centerY;

        protected MessageViewDragListener() {
            resetPosition();
        }

        @Override
        public void onDragCancel(TabMessageView tabMessageView) {
            tabMessageView.moveCenterTo(new Point((int) centerX, (int) centerY));
            updateAlpha(tabMessageView, centerX);

            notifyPopModeChanged(PopState.IDLE);

            resetPosition();
        }

        @Override
        public void onDragStart(TabMessageView tabMessageView, float absoluteX, float absoluteY) {
            // For example, x = 100 and width = 201 give centerX = 100 + 100 = 200, because an int
            // width makes the halving integer division.
            centerX = tabMessageView.getX() + tabMessageView.getWidth() / 2;
            centerY = tabMessageView.getY() + tabMessageView.getHeight() / 2;

            // Only x follows the finger; y stays at the starting center, so the preview moves
            // along a horizontal line.
            tabMessageView.moveCenterTo(new Point((int) absoluteX, (int) centerY));
            updateAlpha(tabMessageView, absoluteX);

            notifyPopModeChanged(PopState.REMOVE_PREVIEW);
        }

        @Override
        public void onDragTo(TabMessageView tabMessageView, float absoluteX, float absoluteY) {
            tabMessageView.moveCenterTo(new Point((int) absoluteX, (int) centerY));
            BuzzLog.d("HoverViewInteractor", "onDragTo : " + Math.abs(absoluteX - centerX) / 200);
            updateAlpha(tabMessageView, absoluteX);

        }

        @Override
        public void onReleasedAt(TabMessageView tabMessageView, float finalX, float finalY) {
            // The view snaps back to its starting center and full opacity, since
            // computeAlpha(centerX) is 1, before the swipe distance is judged.
            tabMessageView.moveCenterTo(new Point((int) centerX, (int) centerY));

            updateAlpha(tabMessageView, centerX);

            // a horizontal swipe far enough from the start closes the preview
            if (Math.abs(finalX - centerX) > 300) {
                updateAlpha(tabMessageView, centerX);
                hidePreview(tabMessageView, computeAlpha(finalX));
                trackPreviewSwipeToClose(tabMessageView);
            }

            notifyPopModeChanged(PopState.IDLE);

            resetPosition();
        }

        @Override
        public void onTap(TabMessageView tabMessageView) {
            // A tap on the message opens the content as PREVIEWED before handleMessageTap runs.
            if (contentActivityInterface != null) {
                contentActivityInterface.open(HoverViewStateType.PREVIEWED);
            }
            handleMessageTap(tabMessageView);
        }

        @Override
        public void onTouchDown(TabMessageView tabMessageView) {
            dispatchTouchDown(tabMessageView);
        }

        @Override
        public void onTouchUp(TabMessageView tabMessageView) {
            dispatchTouchUp(tabMessageView);
        }

        private void resetPosition() {
            this.centerX = 0;
            this.centerY = 0;
        }

        private void updateAlpha(View view, float x) {
            view.setAlpha(computeAlpha(x));
        }

        // fades out linearly over 400px of horizontal distance from the start center
        private float computeAlpha(float x) {
            // For example, centerX = 500 and x = 600 give 100/400 = 0.25, so alpha is 0.75. Any
            // distance of 400 or more is clamped, giving alpha 0.
            float ration = Math.min(400, Math.abs(x - centerX)) / 400;
            return 1 - ration;
        }
    }
}
