/*
 * Connects a floating hover view to the pop feature by registering a tab listener and a message
 * drag listener on it. Their callbacks become pop state changes and preview touch events for
 * registered listeners, and content is opened or closed through a ContentActivityInterface.
 * Swiping the preview message far enough sideways hides it and collapses the hover view. Dragging
 * the tab during a preview hides the message and collapses the view once the tab docks. Both close
 * paths report a tracking event, and onDestroy detaches everything.
 */
package com.zenvitec.buzzad.benefit.pop.popicon;

import android.graphics.Point;
import android.view.View;

import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession;
import com.zenvitec.buzzad.benefit.pop.message.PopMessageView;
import com.zenvitec.buzzad.benefit.pop.preview.domain.CustomPreviewMessageBIUseCase;
import com.zenvitec.lib.BuzzLog;

import io.mattcarroll.hover.HoverView;
import io.mattcarroll.hover.HoverViewStateType;
import io.mattcarroll.hover.TabMessageView;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class HoverViewInteractor {

    /**
     * REMOVE_PREVIEW is sent when a message swipe starts, and IDLE when it is released or
     * cancelled; this class never sends REWARD_READY itself.
     */
    public enum PopState {
        IDLE,
        REMOVE_PREVIEW,
        REWARD_READY,
    }
    /**
     * Copy-on-write sets let listeners be added or removed while a notify loop is iterating, and a
     * listener that is registered twice is still called once.
     */
    private final Set<OnPopEventListener> popEventListeners = new CopyOnWriteArraySet<>();
    private final Set<OnPreviewEventListener> previewEventListeners = new CopyOnWriteArraySet<>();
    /**
     * Set when the tab is dragged during a preview, so the next PREVIEWED dock collapses the hover
     * view; onDocked then clears it.
     */
    private boolean collapseOnDocked = false;

    /**
     * Held weakly so this interactor does not keep the hover view alive; every get() result is
     * checked for null before use.
     */
    private WeakReference<HoverView> hoverViewRef = new WeakReference<>(null);

    private final FloatingTabListener floatingTabListener = new FloatingTabListener();

    private final MessageViewDragListener messageViewDragListener = new MessageViewDragListener();

    private ContentActivityInterface contentActivityInterface;

    private CustomPreviewMessageBIUseCase trackingUseCase;

    private PopEventSession popEventSession;

    public HoverViewInteractor(CustomPreviewMessageBIUseCase trackingUseCase,
                               PopEventSession popEventSession) {
        this.trackingUseCase = trackingUseCase;
        this.popEventSession = popEventSession;
    }

    public void addOnPopInteractionListener(OnPopEventListener listener) {
        popEventListeners.add(listener);
    }

    public void addOnPreviewInteractionListener(OnPreviewEventListener listener) {
        previewEventListeners.add(listener);
    }

    /**
     * The message view disappears starting from the given alpha, and the hover view collapses only
     * if it is still reachable.
     */
    protected void hidePreview(TabMessageView messageView, float alpha) {
        messageView.disappear(false, alpha);
        final HoverView hoverView = this.hoverViewRef.get();
        if (hoverView != null) hoverView.collapse();
    }

    public void notifyPopModeChanged(PopState popState) {
        for (OnPopEventListener listener : popEventListeners) {
            listener.onPopStateChanged(popState);
        }
    }

    /**
     * After this call, hover events no longer reach this interactor or its listeners; setHoverView
     * can attach it again.
     */
    public void onDestroy() {
        this.popEventListeners.clear();
        this.previewEventListeners.clear();

        final HoverView hoverView = this.hoverViewRef.get();
        if (hoverView != null) {
            hoverView.removeOnFloatingTabInteractionListener(floatingTabListener);
            hoverView.setTabMessageViewInteractionListener(null);
        }
        this.contentActivityInterface = null;
        this.hoverViewRef = new WeakReference<>(null);
    }

    public void removeOnPopInteractionListener(OnPopEventListener listener) {
        popEventListeners.remove(listener);
    }

    public void removeOnPreviewInteractionListener(OnPreviewEventListener listener) {
        previewEventListeners.remove(listener);
    }

    public void setHoverView(HoverView hoverView) {
        hoverViewRef = new WeakReference<>(hoverView);
        hoverView.addOnFloatingTabInteractionListener(floatingTabListener);
        hoverView.setTabMessageViewInteractionListener(messageViewDragListener);
    }

    public void setCollapseOnDocked(boolean collapse) {
        this.collapseOnDocked = collapse;
    }

    public void setContentActivityInterface(ContentActivityInterface contentActivityInterface) {
        this.contentActivityInterface = contentActivityInterface;
    }

    /**
     * Each preview listener is called in turn; a PopMessageView listener pauses its countdown on
     * touch down and resumes it on touch up.
     */
    void notifyPreviewTouchDown(TabMessageView tabMessageView) {
        for (OnPreviewEventListener listener: previewEventListeners) {
            listener.onTouchDown(tabMessageView);
        }
    }

    void notifyPreviewTouchUp(TabMessageView tabMessageView) {
        for (OnPreviewEventListener listener: previewEventListeners) {
            listener.onTouchUp(tabMessageView);
        }
    }

    /**
     * Remembers where the message was centred when a drag began. Moves stay horizontal, and both
     * alpha and the close decision are measured from that point.
     */
    protected final class MessageViewDragListener extends HoverView.OnTabMessageViewInteractionListener {
        private float centerX;
        private float centerY;

        protected MessageViewDragListener() {
            resetPosition();
        }

        @Override
        public void onTap(TabMessageView messageView) {
            if (contentActivityInterface != null) contentActivityInterface.open(HoverViewStateType.PREVIEWED);
            handlePreviewTap(messageView);
        }

        @Override
        public void onTouchDown(TabMessageView tabMessageView) {
            notifyPreviewTouchDown(tabMessageView);
        }

        @Override
        public void onTouchUp(TabMessageView tabMessageView) {
            notifyPreviewTouchUp(tabMessageView);
        }

        @Override
        public void onDragStart(TabMessageView messageView, float x, float y) {
            // The centre is captured before the first move, because every later move, reset and
            // alpha value is measured against it.
            centerX = messageView.getX() + messageView.getWidth() / 2;
            centerY = messageView.getY() + messageView.getHeight() / 2;
            // Only the finger's x is followed; y stays at the captured centre.
            messageView.moveCenterTo(new Point((int) x, (int) centerY));
            applyAlpha(messageView, x);
            notifyPopModeChanged(PopState.REMOVE_PREVIEW);
        }

        @Override
        public void onDragTo(TabMessageView messageView, float x, float y) {
            messageView.moveCenterTo(new Point((int) x, (int) centerY));
            BuzzLog.d("HoverViewInteractor", "onDragTo : " + (Math.abs(x - centerX) / 200.0f));
            applyAlpha(messageView, x);

        }

        @Override
        public void onDragCancel(TabMessageView messageView) {
            // Snaps the message back to its start, fully opaque because alphaForOffset(centerX) is
            // 1.
            messageView.moveCenterTo(new Point((int) centerX, (int) centerY));
            applyAlpha(messageView, centerX);
            notifyPopModeChanged(PopState.IDLE);
            resetPosition();
        }

        @Override
        public void onReleasedAt(TabMessageView messageView, float x, float y) {
            messageView.moveCenterTo(new Point((int) centerX, (int) centerY));
            applyAlpha(messageView, centerX);
            // A release more than 300 pixels from the start hides the preview. The fade starts
            // from the alpha at the release point, for example 350 pixels gives 1 - 350/400 =
            // 0.125.
            if (Math.abs(x - centerX) > 300.0f) {
                applyAlpha(messageView, centerX);
                hidePreview(messageView, alphaForOffset(x));
                trackPreviewSwipeToClose(messageView);
            }
            // IDLE is sent whether or not the preview was hidden, ending the REMOVE_PREVIEW sent
            // by onDragStart.
            notifyPopModeChanged(PopState.IDLE);
            resetPosition();
        }

        /**
         * Sets the alpha on the MessageBubble given its horizontal distance from the starting
         * point. It becomes fully transparent at a distance of 400 pixels.
         *
         * @param offset pixel offset from starting point
         */
        private void applyAlpha(View messageBubble, float offset) {
            messageBubble.setAlpha(alphaForOffset(offset));
        }

        private float alphaForOffset(float offset) {
            // The distance is divided by 400, clamped to 0..1 and inverted: 100 pixels gives 0.75,
            // and 400 or more gives 0.
            float alpha = Math.abs(offset - centerX) / 400.0f;
            return 1 - Math.max(0, Math.min(1, alpha));
        }

        /**
         * Zero marks that no drag is in progress; onDragStart sets fresh values before they are
         * used.
         */
        private void resetPosition() {
            centerX = 0;
            centerY = 0;
        }
    }

    private void handlePreviewTap(TabMessageView messageView) {

    }

    /**
     * Tracking runs only when the hover message holds a PopMessageView; any other view is skipped.
     */
    private void trackPreviewCloseOnIconTouch(TabMessageView messageView) {
        View view = messageView.getMessageView();
        if (view instanceof PopMessageView) {
            trackingUseCase.trackPreviewCloseOnIconTouchEvent((PopMessageView) view, popEventSession);
        }
    }

    private void trackPreviewSwipeToClose(TabMessageView messageView) {
        View view = messageView.getMessageView();
        if (view instanceof PopMessageView) {
            trackingUseCase.trackPreviewSwipeToCloseEvent((PopMessageView) view, popEventSession);
        }
    }

    /**
     * Taps on the tab open or close content. A drag while previewed hides the message and arms a
     * collapse for the next dock.
     */
    protected final class FloatingTabListener implements HoverView.OnFloatingTabInteractionListener {

        @Override
        public void onTap(HoverViewStateType type) {
            // Taps are ignored without a content interface, and any type other than the three
            // handled below does nothing.
            if (contentActivityInterface == null) return;
            switch (type) {
                case COLLAPSED:
                case PREVIEWED:
                    contentActivityInterface.open(type);
                    break;
                case HIDDEN:
                    contentActivityInterface.close();
                    break;
            }
        }

        @Override
        public void onDragStart(HoverViewStateType type) {
            if (HoverViewStateType.PREVIEWED.equals(type)) {
                final HoverView hoverView = HoverViewInteractor.this.hoverViewRef.get();
                if (hoverView == null) return;

                final TabMessageView tabMessageView = hoverView.getTabMessageView();
                if (tabMessageView == null) return;

                // Hiding the message and setting the flag here lets onDocked collapse the hover
                // view after the drag ends.
                tabMessageView.disappear(true);
                HoverViewInteractor.this.setCollapseOnDocked(true);

                HoverViewInteractor.this.trackPreviewCloseOnIconTouch(tabMessageView);
            }
        }

        @Override
        public void onDocked(HoverViewStateType type) {
            // The flag is cleared even when the hover view is gone, so one drag causes at most one
            // collapse.
            if (HoverViewStateType.PREVIEWED.equals(type) && collapseOnDocked) {
                final HoverView hoverView = HoverViewInteractor.this.hoverViewRef.get();
                if (hoverView != null) hoverView.collapse();
                HoverViewInteractor.this.setCollapseOnDocked(false);
            }
        }
    }

    /**
     * Later tracking events use this session.
     */
    public void setPopEventSession(PopEventSession popEventSession) {
        this.popEventSession = popEventSession;
    }

    /**
     * open receives the hover state the tap came from, and close is called for taps while HIDDEN.
     */
    public interface ContentActivityInterface {
        void open(HoverViewStateType type);

        void close();
    }

    public interface OnPopEventListener {
        void onPopStateChanged(PopState popState);
    }

    /**
     * Receives raw touch down and touch up on the preview message, forwarded from
     * MessageViewDragListener.
     */
    public interface OnPreviewEventListener {
        void onTouchDown(TabMessageView tabMessageView);
        void onTouchUp(TabMessageView tabMessageView);
    }
}
