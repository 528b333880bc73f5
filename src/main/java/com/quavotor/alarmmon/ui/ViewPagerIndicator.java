/*
 * Shows a row of dot images that tracks which page of a ViewPager is selected. Layout attributes
 * supply the dot drawable and the spacing between dots. setViewPager attaches a page-change
 * listener, builds one dot per real page and marks the current one. For InfinitePagerAdapter, the
 * dots follow its real count, and pager positions are folded back into that range.
 * notifyDataSetChanged rebuilds the dots after the adapter's count changes, and setViewPager must
 * have been called before it.
 */
package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quavotor.alarmmon.R;

public class ViewPagerIndicator extends LinearLayout {
    private ViewPager mViewPager;
    private int mIndicatorSpacing;
    private int mIndicatorDrawableID;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicator);
        // Styleable index 1 holds the spacing and index 0 the drawable; both default to 0 when the
        // attribute is absent.
        mIndicatorSpacing = typedArray.getDimensionPixelSize(1, 0);
        mIndicatorDrawableID = typedArray.getResourceId(0, 0);
        typedArray.recycle();

        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Attaching the same pager again does nothing, so no second set of dots is added.
        if(mViewPager == viewPager) {
            return;
        }

        if(mViewPager != null) {
            // Detaches from the previous pager so its page changes no longer drive this row.
            mViewPager.setOnPageChangeListener(null);
        }

        PagerAdapter adapter = viewPager.getAdapter();

        if(adapter == null) {
            // Fails early because the dot count comes from the adapter.
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        mViewPager = viewPager;
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection matters; scroll progress and scroll state are ignored.
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        int count = adapter.getCount();

        if(adapter instanceof InfinitePagerAdapter) {
            // Uses the real page count, so a looping adapter with many virtual positions still
            // gets one dot per distinct page.
            count = ((InfinitePagerAdapter) adapter).getRealCount();
        }

        for(int i=0; i<count; i++) {
            ResizableImageView imageView = new ResizableImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Only dots after the first get the left spacing, so the row has no leading gap.
            params.setMargins(i == 0 ? 0 : mIndicatorSpacing, 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(mIndicatorDrawableID);

            addView(imageView);
        }

        updateIndicator(mViewPager.getCurrentItem());
    }

    public void notifyDataSetChanged() {
        PagerAdapter adapter = mViewPager.getAdapter();

        if(adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        int count = adapter.getCount();

        if(adapter instanceof InfinitePagerAdapter) {
            count = ((InfinitePagerAdapter) adapter).getRealCount();
        }

        // The old dots are removed first, so the new set replaces them instead of being added
        // after them.
        removeAllViews();

        for(int i=0; i<count; i++) {
            ResizableImageView imageView = new ResizableImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(i == 0 ? 0 : mIndicatorSpacing, 0, 0, 0);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(mIndicatorDrawableID);

            addView(imageView);
        }

        updateIndicator(mViewPager.getCurrentItem());
    }

    private void updateIndicator(int position) {
        PagerAdapter adapter = mViewPager.getAdapter();
        int pos = 0;

        try {
            if(adapter instanceof InfinitePagerAdapter) {
                // Example: with 3 real pages, position 7 maps to dot 1.
                pos = position % ((InfinitePagerAdapter)adapter).getRealCount();
            } else {
                pos = position;
            }
        } catch (Exception e) {
            // Any failure in the mapping, such as a real count of 0 in the modulo, falls back to
            // the first dot.
            pos = 0;
        }

        int count = getChildCount();
        for(int i=0; i<count; i++) {
            // Marks the matching dot selected and clears every other one; if pos is past the last
            // dot, none is selected.
            getChildAt(i).setSelected(i == pos);
        }
    }
}
