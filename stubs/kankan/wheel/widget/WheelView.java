/* Stand-in for the android-wheel (kankan) widget, which no registry serves: only the members the app calls. */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelAdapter;

/**
 * A wheel that shows its current item. scroll() turns it by a number of items (negative: backwards)
 * over the given time, telling the scrolling listeners when it starts and stops and the changing
 * listeners the new item. A cyclic wheel wraps around its items; another one stops at its ends.
 */
public class WheelView extends FrameLayout {
    private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<>();
    private AbstractWheelAdapter mAdapter;
    private View mItemView;
    private int mCurrentItem;
    private boolean mCyclic;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(AbstractWheelAdapter adapter) {
        mAdapter = adapter;
        showItem();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        int count = mAdapter == null ? 0 : mAdapter.getItemsCount();
        int item = count == 0 ? 0 : mCyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(index, count - 1));
        if (item != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = item;
            showItem();
            for (OnWheelChangedListener listener : mChangingListeners) {
                listener.onChanged(this, old, item);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        mChangingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        mScrollingListeners.add(listener);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
    }

    public void setDrawShadows(boolean drawShadows) {
    }

    public void setWheelBackground(int resource) {
        if (resource != 0) setBackgroundResource(resource);
    }

    public void setWheelForeground(int resource) {
        if (resource != 0) setForeground(getContext().getDrawable(resource));
    }

    public void scroll(int itemsToScroll, int time) {
        for (OnWheelScrollListener listener : mScrollingListeners) {
            listener.onScrollingStarted(this);
        }
        postDelayed(() -> {
            setCurrentItem(mCurrentItem + itemsToScroll);
            for (OnWheelScrollListener listener : mScrollingListeners) {
                listener.onScrollingFinished(this);
            }
        }, time);
    }

    private void showItem() {
        removeAllViews();
        if (mAdapter != null && mAdapter.getItemsCount() > 0) {
            mItemView = mAdapter.getItem(mCurrentItem, mItemView, this);
            addView(mItemView);
        }
    }
}
