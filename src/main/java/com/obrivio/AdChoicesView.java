package com.obrivio;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrivio.util.AdClickHandler;
import com.obrivio.util.ImageLoader;

public class AdChoicesView extends RelativeLayout {

	private int choiceWidth;
	private int choiceHeight;
	private String choiceIcon;
	String choiceFileUrl;
	private DisplayMetrics displayMetrics;
	Context context;

	/**
	 * Data must load first, because createIconView reads context, displayMetrics and the icon
	 * size.
	 */
	public AdChoicesView(Context context, Ad ad) {
		super(context);
		loadAdData(context, ad);
		createIconView();
	}

	private ImageView createIconView() {

		final ImageView iconView = new ImageView(context);

		// RelativeLayout params //
		final LayoutParams iconLayout = new LayoutParams(Math.round(this.choiceWidth * this.displayMetrics.density), Math.round(this.choiceHeight
				* this.displayMetrics.density));

		iconLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconLayout.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

		// no margins
		iconLayout.setMargins(0, 0, 0, 0);

		// icon add view
		addView(iconView, iconLayout);

		ImageLoader.with(context).listener((ImageLoader.Listener) null).url(this.choiceIcon).into(iconView).start();

		setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AdClickHandler.openUrl(context, AdChoicesView.this.choiceFileUrl);
			}
		});

		// Returning false lets the click listener still fire after the press tint is applied.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setFilter(iconView);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					clearFilter(iconView);
					break;
				}
				return false;
			}
		});

		return iconView;
	}

	private void loadAdData(Context context, Ad ad) {
		// The application context is kept rather than the caller's context.
		this.context = context.getApplicationContext();
		if (ad != null) {
			this.choiceWidth = ad.getChoiceWidth();
			this.choiceHeight = ad.getChoiceHeight();
			this.choiceIcon = ad.getChoiceIcon();
			this.choiceFileUrl = ad.getmChoiceFileurl();
		}

		this.displayMetrics = this.context.getResources().getDisplayMetrics();
		this.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Falls back to the layout background when the icon has no drawable yet.
	 */
	final void clearFilter(ImageView mImage) {
		Drawable imageDrawable = mImage.getDrawable();
		if (imageDrawable == null) {
			imageDrawable = getBackground();
		}
		if (imageDrawable != null) {
			imageDrawable.clearColorFilter();
		}		
	}

	/**
	 * Multiplying by gray darkens the icon while it is pressed. The tint is removed again on up or
	 * cancel.
	 */
	final void setFilter(ImageView mImage) {
		Drawable imageDrawable = mImage.getDrawable();
		if (imageDrawable == null) {
			imageDrawable = getBackground();
		}
		if (imageDrawable != null) {
			imageDrawable.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}
}
