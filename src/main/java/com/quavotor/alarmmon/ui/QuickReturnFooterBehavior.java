package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

/**
 * 목록을 아래로 스크롤하면 하단(푸터)을 숨기고, 위로 스크롤하면 다시 보이라고 콜백으로 알립니다.
 * 레이아웃의 app:layout_behavior 로 붙습니다.
 */
public class QuickReturnFooterBehavior extends CoordinatorLayout.Behavior<View> {

    public interface QuickReturnFooterBehaviorCallback {
        void onStateChanged(View footer, boolean isShown, boolean accurate);
    }

    private QuickReturnFooterBehaviorCallback mCallback;
    private boolean mIsShown = true;

    public QuickReturnFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setQuickReturnFooterBehaviorCallback(QuickReturnFooterBehaviorCallback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild,
                                       @NonNull View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target,
                                  int dx, int dy, @NonNull int[] consumed, int type) {
        // dy > 0 이면 목록이 아래로 스크롤됩니다.
        boolean isShown = dy < 0;
        if (dy != 0 && isShown != mIsShown) {
            mIsShown = isShown;
            if (mCallback != null) {
                mCallback.onStateChanged(child, isShown, type == ViewCompat.TYPE_TOUCH);
            }
        }
    }
}
