/*
 * Shows one store coupon's stamp card and lets the user add stamps or use the card.
 * StartTTPActivity reads CouponSeq and wires the buttons. It then either posts message 10 right
 * away or first opens screen 13 with request code 1, and the load waits until that screen returns
 * OK. CouponHandler fetches the coupon on a worker thread and posts showCouponDetail back to the
 * main thread. Add and use clicks send the chosen quantity and a mode to the server, and
 * updateCouponCount adjusts the shown count when the server accepts.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.Coupon;
import com.ralbetor.ttp.data.PayInfo;

/**
 * 쿠폰상세 액티비티 구현체
 * 
 */

public class TTPActCoupon extends TTPActBase {
	
	String defaultText;
	/**
	 * Coupon key from the CouponSeq extra, sent with every request.
	 */
	String couponSeq;
	ImageView logoView;
	TextView nameView;
	TextView telView;
	TextView addrView;
	ViewGroup couponContainer;
	TextView couponNameView;
	TextView quantityView;
	TextView couponQtyView;
	ScrollView scrollView;
	Bitmap logoBitmap;
	/**
	 * Server reply for this coupon; its qty and maxQty drive the stamp card and the "qty / maxQty"
	 * label.
	 */
	PayInfo couponDetail;
	Coupon coupon;
	/**
	 * Stamp count the user picked, kept at 1 or more and reset to 1 after each accepted update.
	 */
	int quantity;
	boolean loaded;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		menuEnabled = true;
		quantity = 1;
		defaultText = "";
		try {
			Intent intent = getIntent();
			Bundle extras = intent.getExtras();
			// If the intent has no extras bundle, this line throws, and the catch shows an error
			// toast and closes the screen.
			couponSeq = extras.getString("CouponSeq");

			scrollView = (ScrollView) findViewById(cTTPView.getIdResource("ttp_sv_contents"));

			logoView = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_cp_logo"));

			nameView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cp_name"));

			telView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cp_tel"));

			addrView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cp_addr"));

			couponContainer = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_coupon"));

			couponNameView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_coupon_name"));

			quantityView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_qty"));

			couponQtyView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_coupon_qty"));
			ImageView plusButton = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_qty_plus"));
			ImageView minusButton = (ImageView) findViewById(cTTPView.getIdResource("ttp_iv_qty_minus"));
			Button addButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_coupon_add"));
			Button useButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_coupon_use"));

			plusButton.setOnClickListener(new QtyPlusClickListener(this));
			minusButton.setOnClickListener(new QtyMinusClickListener(this));
			addButton.setOnClickListener(new CouponAddClickListener(this));
			useButton.setOnClickListener(new CouponUseClickListener(this));

			// The load waits until hasJumin is true; otherwise the registration screen runs first
			// and onActivityResult decides what happens next.
			if (coreLogic.hasJumin()) {
				handler.sendEmptyMessageDelayed(10, 50L);
			} else {
				Intent intent2 = cTTPView.GetIntent(13);
				startActivityForResult(intent2, 1);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getLocalizedString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * 화면 처리 핸들러
	 */
	Handler handler = new CouponHandler(this);

	/**
	 * 쿠폰 수량 갱신 ("1"이면 선택 수량만큼 추가)
	 */
	static void updateCouponCount(TTPActCoupon coupon, String mode) {
		// Mode "1" adds the picked quantity and any other mode subtracts maxQty; with qty 3 and
		// maxQty 10, adding 2 shows "5 / 10", and using the card at 10 shows "0 / 10".
		if (mode.equals("1")) {
			coupon.couponDetail.qty = coupon.couponDetail.qty + coupon.quantity;
		} else {
			coupon.couponDetail.qty = coupon.couponDetail.qty - coupon.couponDetail.maxQty;
		}
		coupon.quantity = 1;
		coupon.quantityView.setText("1");
		coupon.couponQtyView.setText(String.format("%d / %d", Integer.valueOf(coupon.couponDetail.qty), Integer.valueOf(coupon.couponDetail.maxQty)));
	}

	/**
	 * 쿠폰 상세 정보 노출
	 */
	static void showCouponDetail(TTPActCoupon coupon) {
		try {
			coupon.nameView.setText(coupon.couponDetail.cpName);
			coupon.telView.setText(coupon.couponDetail.cpTel);
			coupon.addrView.setText(coupon.couponDetail.cpAddr);
			// Each call appends another stamp card to the container instead of replacing the old
			// one.
			coupon.couponContainer.addView(coupon.cTTPView.createStampCardView(coupon.couponDetail.maxQty, coupon.couponDetail.qty));
			coupon.couponNameView.setText(coupon.couponDetail.couponName);
			coupon.couponQtyView.setText(String.format("%d / %d", Integer.valueOf(coupon.couponDetail.qty), Integer.valueOf(coupon.couponDetail.maxQty)));
			coupon.loadingLayout.setVisibility(View.INVISIBLE);
			coupon.contentsLayout.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any failure while filling the views becomes message 91.
			coupon.handler.sendEmptyMessage(91);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 1) {
			// When registration returns OK the coupon loads; any other result closes the screen
			// without loading.
			if (resultCode == -1) {
				handler.sendEmptyMessageDelayed(10, 50L);
			} else {
				finish();
			}
		}
	}

	/**
	 * 10 쿠폰 조회, 91 오류 표시 후 종료
	 */
	static class CouponHandler extends Handler {
		private final TTPActCoupon coupon;

		CouponHandler(TTPActCoupon coupon) {
			// Bound to the main looper so that the error toast and finish run on the UI thread.
			super(Looper.getMainLooper());
			this.coupon = coupon;
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message other than 91 starts a load, not only message 10.
			if (msg.what == 91) {
				Toast.makeText(coupon.getApplicationContext(), coupon.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
				coupon.finish();
				return;
			}
			new Thread(() -> {
				PayInfo res = TTPUtil.request(coupon.coreLogic, "/Coupon/GetCoupon.aspx", "&CouponSeq=" + coupon.couponSeq);
				// A null reply or a result code other than "100" becomes message 91.
				if (res == null || !res.resultCode.equals("100")) {
					sendEmptyMessage(91);
					return;
				}
				// couponDetail is set on the worker thread before the post, so showCouponDetail
				// reads the new reply.
				coupon.couponDetail = res;
				post(() -> showCouponDetail(coupon));
			}).start();
		}
	}

	// 선택 수량 증감 (1 이상)
	static class QtyPlusClickListener implements View.OnClickListener {
		private final TTPActCoupon coupon;
		private final int step;

		QtyPlusClickListener(TTPActCoupon coupon) {
			this(coupon, 1);
		}

		QtyPlusClickListener(TTPActCoupon coupon, int step) {
			this.coupon = coupon;
			this.step = step;
		}

		@Override
		public void onClick(View v) {
			// Blocks any step below 1, so minus at a quantity of 1 does nothing.
			if (coupon.quantity + step < 1) return;
			coupon.quantity += step;
			coupon.quantityView.setText(Integer.toString(coupon.quantity));
		}
	}

	static class QtyMinusClickListener extends QtyPlusClickListener {
		QtyMinusClickListener(TTPActCoupon coupon) {
			super(coupon, -1);
		}
	}

	// 스탬프 적립 ("1": 선택 수량만큼) / 사용 ("2": 한 장): 서버가 받아들이면 수량 갱신, 아니면 서버 메시지
	static class CouponAddClickListener implements View.OnClickListener {
		private final TTPActCoupon coupon;
		private final String mode;

		CouponAddClickListener(TTPActCoupon coupon) {
			this(coupon, "1");
		}

		CouponAddClickListener(TTPActCoupon coupon, String mode) {
			this.coupon = coupon;
			this.mode = mode;
		}

		@Override
		public void onClick(View v) {
			// The parameters are built at click time, so later changes to the picked quantity do
			// not affect this request.
			String params = "&CouponSeq=" + coupon.couponSeq + "&Mode=" + mode + "&Qty=" + coupon.quantity;
			new Thread(() -> {
				PayInfo res = TTPUtil.request(coupon.coreLogic, "/Coupon/UpdateCoupon.aspx", params);
				coupon.handler.post(() -> {
					if (res != null && res.resultCode.equals("100")) {
						updateCouponCount(coupon, mode);
					} else {
						// When the server refuses, its own message is shown; when there is no
						// reply, the localized error is shown.
						Toast.makeText(coupon.getApplicationContext(), res != null ? res.message : coupon.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
					}
				});
			}).start();
		}
	}

	static class CouponUseClickListener extends CouponAddClickListener {
		CouponUseClickListener(TTPActCoupon coupon) {
			// Same request as add, sent with mode "2".
			super(coupon, "2");
		}
	}
}
