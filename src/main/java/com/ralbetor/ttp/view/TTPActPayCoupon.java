/*
 * Shows a set of coupon image buttons and forwards each tap to TTPPayRequest.forward with a screen
 * number from 211 to 217. All seven listeners reuse CultureCouponClickListener's two-argument
 * constructor and differ only in the number they pass. Adding a coupon type means a new button, a
 * subclass passing its number and a registration in StartTTPActivity. If any button is missing
 * from the layout, its setOnClickListener call throws, and the catch shows a toast and finishes
 * the activity.
 */
package com.ralbetor.ttp.view;

import android.widget.ImageButton;
import android.widget.Toast;

public class TTPActPayCoupon extends TTPActBase {
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
	
		try {
			// 버튼 셋팅
			ImageButton cultureButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_culture"));
			ImageButton happyButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_happy"));
			ImageButton bookButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_book"));
			ImageButton teencashButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_teencash"));
			ImageButton oncashButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_oncash"));
			ImageButton gameButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_game"));
			ImageButton eggmoneyButton = (ImageButton) findViewById(cTTPView.getIdResource("ttp_coupon_button_eggmoney"));
			
			// 버튼에 이벤트핸들러 등록
			cultureButton.setOnClickListener(new CultureCouponClickListener(this));
			happyButton.setOnClickListener(new HappyCouponClickListener(this));
			bookButton.setOnClickListener(new BookCouponClickListener(this));
			teencashButton.setOnClickListener(new TeencashCouponClickListener(this));
			oncashButton.setOnClickListener(new OncashCouponClickListener(this));
			gameButton.setOnClickListener(new GameCouponClickListener(this));
			eggmoneyButton.setOnClickListener(new EggmoneyCouponClickListener(this));
		}
		catch (Exception e) {
			
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	// 상품권 결제 화면 (211~217, CoreConstants.COUPON_PAY_ITEMS 순서)
	static class CultureCouponClickListener extends TTPPayRequest.Click {
		CultureCouponClickListener(TTPActPayCoupon coupon) {
			// The one-argument form is the culture coupon itself and delegates with screen 211.
			this(coupon, 211);
		}

		CultureCouponClickListener(TTPActPayCoupon coupon, int screen) {
			// The lambda captures coupon and screen, so forward runs only on a tap, with the
			// number fixed when the listener was built.
			super(() -> TTPPayRequest.forward(coupon, screen));
		}
	}

	static class HappyCouponClickListener extends CultureCouponClickListener {
		HappyCouponClickListener(TTPActPayCoupon coupon) {
			// Each subclass differs only in its screen number, 212 through 217 in the order of the
			// buttons above.
			super(coupon, 212);
		}
	}

	static class BookCouponClickListener extends CultureCouponClickListener {
		BookCouponClickListener(TTPActPayCoupon coupon) {
			super(coupon, 213);
		}
	}

	static class TeencashCouponClickListener extends CultureCouponClickListener {
		TeencashCouponClickListener(TTPActPayCoupon coupon) {
			super(coupon, 214);
		}
	}

	static class OncashCouponClickListener extends CultureCouponClickListener {
		OncashCouponClickListener(TTPActPayCoupon coupon) {
			super(coupon, 215);
		}
	}

	static class GameCouponClickListener extends CultureCouponClickListener {
		GameCouponClickListener(TTPActPayCoupon coupon) {
			super(coupon, 216);
		}
	}

	static class EggmoneyCouponClickListener extends CultureCouponClickListener {
		EggmoneyCouponClickListener(TTPActPayCoupon coupon) {
			super(coupon, 217);
		}
	}
}
