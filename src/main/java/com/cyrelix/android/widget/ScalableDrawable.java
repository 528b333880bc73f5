/*
 * Splits a layer drawable into a 3x3 grid of nine layers, indexed row by row, and stretches it to
 * fill its bounds. Each time the bounds change, four guide lines are scaled by the ratio of bounds
 * size to a base size and then used to place every layer. The intrinsic size is read back from
 * those placed bounds, so it only has meaning once bounds have been set.
 */
package com.cyrelix.android.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class ScalableDrawable extends LayerDrawable {
	/**
	 * Must hold at least nine layers, because onBoundsChange indexes 0 through 8.
	 */
	private Drawable[] mDrawables;
	private float mScaleBaseWidth;
	private float mScaleBaseHeight;
	private float mLeftLine;
	private float mRightLine;
	private float mTopLine;
	private float mBottomLine;

	/**
	 * Marker base size: when a base equals this, that axis borrows the other axis's ratio, and its
	 * far guide line becomes an inset from the far edge.
	 */
	private static final float Default_Scale_Base_Width = -100F;

	private static final float Default_Scale_Base_Height = -100F;

	public ScalableDrawable(Drawable[] layers, float scaleBaseWidth, float scaleBaseHeight, float leftLine,
			float rightLine, float topLine, float bottomLine) {
		super(layers);
		mDrawables = layers;
		mScaleBaseWidth = scaleBaseWidth;
		mScaleBaseHeight = scaleBaseHeight;
		mLeftLine = leftLine;
		mRightLine = rightLine;
		mTopLine = topLine;
		mBottomLine = bottomLine;
	}

	@Override
	public int getIntrinsicHeight() {
		int height = 0;
		// Sums the middle column (layers 1, 4 and 7), whose heights add up to the height last
		// passed to onBoundsChange.
		for (int i = 0; i < 3; i++) {
			height += mDrawables[i * 3 + 1].getBounds().height();
		}
		return height;
	}

	@Override
	public int getIntrinsicWidth() {
		int width = 0;
		// Sums the middle row (layers 3, 4 and 5), whose widths add up to the last bounds width.
		for (int i = 3; i < 6; i++) {
			width += mDrawables[i].getBounds().width();
		}
		return width;
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		int totalWidth = bounds.width();
		int totalHeight = bounds.height();

		float widthScaleRatio = bounds.width() / mScaleBaseWidth;
		float heightScaleRatio = bounds.height() / mScaleBaseHeight;

		if (mScaleBaseWidth == Default_Scale_Base_Width) { // no width base: width follows the height scale
			widthScaleRatio = heightScaleRatio;
		}

		if (mScaleBaseHeight == Default_Scale_Base_Height) { // no height base: height follows the width scale
			heightScaleRatio = widthScaleRatio;
		}

		// With base width 200 and bounds width 400 the ratio is 2, so a left line of 30 lands at x
		// = 60.
		int scaleRulerLeft = Math.round(mLeftLine * widthScaleRatio);
		int scaleRulerRight = Math.round(mRightLine * widthScaleRatio);
		int scaleRulerTop = Math.round(mTopLine * heightScaleRatio);
		int scaleRulerBottom = Math.round(mBottomLine * heightScaleRatio);

		if (mScaleBaseWidth == Default_Scale_Base_Width) { // the right line is measured from the right side
			// With a ratio of 2 and a right line of 10, the inset is 20, so the line sits at width
			// - 20.
			scaleRulerRight = bounds.width() - Math.round(mRightLine * widthScaleRatio);
		}

		if (mScaleBaseHeight == Default_Scale_Base_Height) { // the bottom line is measured from the bottom side
			scaleRulerBottom = bounds.height() - Math.round(mBottomLine * heightScaleRatio);
		}

		// Corners keep their scaled size while the middle row and column take up whatever space is
		// left.
		mDrawables[0].setBounds(0, 0, scaleRulerLeft, scaleRulerTop);
		mDrawables[1].setBounds(scaleRulerLeft, 0, scaleRulerRight, scaleRulerTop);
		mDrawables[2].setBounds(scaleRulerRight, 0, totalWidth, scaleRulerTop);

		mDrawables[3].setBounds(0, scaleRulerTop, scaleRulerLeft, scaleRulerBottom);
		mDrawables[4].setBounds(scaleRulerLeft, scaleRulerTop, scaleRulerRight, scaleRulerBottom);
		mDrawables[5].setBounds(scaleRulerRight, scaleRulerTop, totalWidth, scaleRulerBottom);

		mDrawables[6].setBounds(0, scaleRulerBottom, scaleRulerLeft, totalHeight);
		mDrawables[7].setBounds(scaleRulerLeft, scaleRulerBottom, scaleRulerRight, totalHeight);
		mDrawables[8].setBounds(scaleRulerRight, scaleRulerBottom, totalWidth, totalHeight);
	}

}
