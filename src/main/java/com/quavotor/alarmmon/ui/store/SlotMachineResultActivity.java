/*
 * Shows the slot machine prize result in a full-screen window with a transparent background. The
 * goods name and image URL come from intent extras, the image is loaded with Glide, and the
 * current user's reward points are shown while entrance animations play. The share button captures
 * mMainLayout's drawing cache and writes it through storeImage to a PNG in the public Pictures
 * directory. storeImage records the outcome in mCaptureStored, and the click handler reads that
 * flag before it opens ShareAlarmHistoryActivity with the file Uri. The gift box button opens
 * InboxActivity.
 */
package com.quavotor.alarmmon.ui.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.scheme.User;
import com.quavotor.alarmmon.ui.stamplist.ShareAlarmHistoryActivity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 슬롯 머신 선물 결과 액티비티
 */
public class SlotMachineResultActivity extends BaseActivity {
	/**
	 * Intent extra keys that callers fill; onCreate reads both with getStringExtra, so an absent
	 * extra gives null.
	 */
	public static final String EXTRA_GOODS_IMAGE_URL = "extra_goods_image_url";
	public static final String EXTRA_GOODS_NAME = "extra_goods_name";
	
	/** 메인 레이아웃 */
	private View mMainLayout;
	/** 닫기 버튼 */
	private View mCloseButton;
	/** 포인트 텍스트뷰 */
	private TextView mPointTextView;
	/** 상품 배경 뷰 */
	private View mBackgroundView;
	/** 상품 이미지 뷰 */
	private ImageView mGoodsImageView;
	/** 상품 이름 텍스트뷰 */
	private TextView mGoodsNameTextView;
	/** 공유 버튼 */
	private View mShareButton;
	/** 선물 상자 버튼 */
	private View mGiftBoxButton;
	/** Whether the last storeImage call wrote the file completely */
	private boolean mCaptureStored;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set view
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			
		// setContentView runs after requestWindowFeature, because window features must be
		// requested before content is set.
		setContentView(R.layout.activity_slot_machine_result);
		
		// The window is resized after the content is set so the result layout fills the whole
		// screen.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		String goodsName = getIntent().getStringExtra(EXTRA_GOODS_NAME);
		String goodsImageUrl = getIntent().getStringExtra(EXTRA_GOODS_IMAGE_URL);
		
		// find view 
		mMainLayout = findViewById(R.id.mainLayout);
		mCloseButton = findViewById(R.id.closeButton);
		mPointTextView = (TextView) findViewById(R.id.pointTextView);
		mBackgroundView = findViewById(R.id.backgroundView);
		mGoodsImageView = (ImageView) findViewById(R.id.goodsView);
		mGoodsNameTextView = (TextView) findViewById(R.id.goodsNameTextView);
		mShareButton = findViewById(R.id.shareButton);
		mGiftBoxButton = findViewById(R.id.giftBoxButton);
		
		// Action
		mMainLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slot_machine_result_background));
		
		// set click listener
		mCloseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Glide.with(this).load(goodsImageUrl)
				.listener(new RequestListener<String, GlideDrawable>() {

					@Override
					public boolean onException(Exception e, String model,
							Target<GlideDrawable> target,
							boolean isFirstResource) {

						// On load failure, the network icon is centered over a flat background;
						// returning true marks the failure as handled, so Glide applies no error
						// drawable of its own.
						mGoodsImageView.setImageResource(R.drawable.icon_network);
						mGoodsImageView.setScaleType(ScaleType.CENTER);
						mGoodsImageView.setBackgroundColor(Color.rgb(214, 214, 212));

						return true;
					}

					@Override
					public boolean onResourceReady(GlideDrawable resource,
							String model, Target<GlideDrawable> target,
							boolean isFromMemoryCache, boolean isFirstResource) {
						
						// On success, the fallback background is cleared and the image is
						// stretched with FIT_XY; returning false lets Glide put the drawable into
						// the view itself.
						mGoodsImageView.setBackgroundColor(Color.TRANSPARENT);
						mGoodsImageView.setScaleType(ScaleType.FIT_XY);
						
						return false;
					}
					
				}).into(mGoodsImageView);
		
		// Brackets wrap the name, so "Cake" shows as "[Cake]" and a missing extra shows as
		// "[null]".
		mGoodsNameTextView.setText("[" + goodsName + "]");
		
		// set user point
		User user = MalangAPI.getCurrentUser();
		// With no current user, finish() is requested, but the rest of onCreate still runs,
		// because finish does not return early.
		if (user != null) {
			mPointTextView.setText(String.valueOf(user.getRewardPoint()));	
		} else {
			finish();
		}
		
		// action ani
		mBackgroundView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slot_machine_result_goods_background));
		mGoodsImageView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_slot_machine_result_goods_start));
		
		mShareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// getDrawingCache returns the bitmap built by buildDrawingCache, so the build must
				// come first; destroyDrawingCache comes only after storeImage has finished reading
				// that bitmap.
				mMainLayout.buildDrawingCache();
				Bitmap captureImage = mMainLayout.getDrawingCache();
				
				// The file name is fixed, so each share overwrites the previous capture.
				File tempImage = new File( Environment.getExternalStoragePublicDirectory(
				        Environment.DIRECTORY_PICTURES), 
				        "AlarmMonSlotMachineGift.png");
				// The write is synchronous on the UI thread; if it fails, the share screen is not
				// opened.
				storeImage(captureImage, tempImage.getAbsolutePath());
				
				mMainLayout.destroyDrawingCache();
				
				if (!mCaptureStored) {
					return;
				}
				
				// open share screen with the captured image
				startActivity(new Intent(SlotMachineResultActivity.this, ShareAlarmHistoryActivity.class)
						.putExtra("titleText", R.string.store_popup_share_gift)
						.putExtra("captureImagePath", Uri.fromFile(tempImage)));
			}
		});
		
		mGiftBoxButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SlotMachineResultActivity.this, InboxActivity.class));
			}
		});
	}
	
	/**
	 * 비트맵을 이미지 파일로 생성
	 * @param imageData
	 * @param filename
	 */
	private void storeImage(Bitmap imageData, String filename) {
		// The flag is reset first so that a failed write is never mistaken for an earlier success.
		// It turns true only after compress, flush and close have all run without an exception.
		// For PNG the quality argument of 100 is ignored, since the format is lossless.
		BufferedOutputStream bos;
		mCaptureStored = false;

		try {

			bos = new BufferedOutputStream(new FileOutputStream(new File(filename)));
			imageData.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
			mCaptureStored = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
}
