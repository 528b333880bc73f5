package com.zenvitec.buzzad.benefit.pop.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.pop.popicon.HoverViewInteractor;

import io.mattcarroll.hover.TabMessageView;

/**
 * Base FrameLayout for messages shown in the pop preview, with a per-second countdown
 * that pauses while the preview is touched.
 */
public abstract class PopMessageView extends FrameLayout implements HoverViewInteractor.OnPreviewEventListener {
    /**
     * Seconds a message counts down from unless a subclass returns another duration.
     */
    protected static final int DEFAULT_DURATION_IN_SECOND = 5;

    private int remainingSeconds;

    private OnCountdownListener countdownListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Renders the current value, then decrements it. For a duration of 5, the views shown
            // are 5, 4, 3, 2, 1, 0 across six ticks, and onFinish is called on the tick that shows
            // 0.
            updateView(remainingSeconds--);
            if (remainingSeconds >= 0) {
                handler.postDelayed(countdownTask, 1_000);
            } else {
                // The finish callback is skipped if the view is no longer visible, for example
                // after it was hidden or detached.
                if (isShown() && PopMessageView.this.countdownListener != null) {
                    PopMessageView.this.countdownListener.onFinish();
                }
            }
        }
    };

    public PopMessageView(Context context) {
        super(context);
    }

    abstract public String getMessage();

    public abstract void updateView(int remainingSecond);

    public abstract int getDurationInSeconds();

    /**
     * Removes pending ticks without resetting remainingSeconds, so a later post resumes from where
     * it stopped.
     */
    public void clearMessageCountdown() {
        handler.removeCallbacks(countdownTask);
    }

    @Override
    public void onTouchDown(TabMessageView tabMessageView) {
        clearMessageCountdown();
    }

    private void postCountdown() {
        handler.post(countdownTask);
    }

    @Override
    public void onTouchUp(TabMessageView tabMessageView) {
        // Resumes only if a countdown was started. Otherwise a touch would start ticking with no
        // listener.
        if (countdownListener != null) {
            postCountdown();
        }
    }

    /**
     * Starts counting down from {@link #getDurationInSeconds()}, calling
     * {@link #updateView(int)} every second. When the countdown ends while this view is shown,
     * the listener is notified.
     *
     * @param countdownListener notified when the countdown has finished.
     */
    public void startMessageCountdown(PopMessageView.OnCountdownListener countdownListener) {
        this.countdownListener = countdownListener;
        remainingSeconds = getDurationInSeconds();
        // Posting runs the first tick on the main looper without delay. Calling this again while
        // running leaves two ticks queued, though a single removeCallbacks clears both.
        handler.post(countdownTask);
    }

    public interface OnCountdownListener {
        void onFinish();
    }
}
