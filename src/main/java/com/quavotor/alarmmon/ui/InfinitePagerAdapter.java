package com.quavotor.alarmmon.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * 다른 PagerAdapter 의 페이지를 끝없이 되풀이하는 어댑터입니다. 페이지 position 은 실제 페이지 position % getRealCount() 입니다.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter mAdapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * 되풀이되는 실제 페이지의 수입니다.
     */
    public int getRealCount() {
        return mAdapter.getCount();
    }

    @Override
    public int getCount() {
        return getRealCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return mAdapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mAdapter.destroyItem(container, position % getRealCount(), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return mAdapter.isViewFromObject(view, object);
    }
}
