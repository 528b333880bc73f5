/*
 * Runs a coupon-only payment screen: the user enters an 18-character coupon number, checks its
 * balance, and pays once both terms are accepted. submitCouponInquiry and submitPay copy the field
 * into couponNo, check its length and post a code to PayGameHandler. The handler passes the
 * coupon, with an empty ID and password, to TTPPayRequest.account and then calls inquire or pay.
 * The inquiry callback sets inquiryDone, which submitPay requires, and the reinquiry listener
 * clears it.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

public class TTPActPayGame extends TTPActBase {
	
	Button couponButton; // 상품권 조회하기
	EditText couponInput; // 상풍권 번호 입력칸
	Button reinquiryButton;

	PayInfo data; // 결제정보
	private TextView priceView; // 돈
	TextView cashView;
	String countryCode;
	
	String lastCode;
	String lastCardNo;
	String payParam; // 전문타입
	String cpSeq; // CP코드
	String appParam; // 추가변수
	String payFrom;
	private String price; // 결제 금액
	private String priceType; // 가격형식
	String lastResult;
	/**
	 * This is overwritten from the field on every submit, before validation, so it can hold a
	 * rejected value. The handler only receives a code after the length check has passed.
	 */
	String couponNo; // 상품권 번호

	/**
	 * Only the inquiry callback sets this, and the reinquiry listener clears it. submitPay refuses
	 * to post a payment while it is false.
	 */
	boolean inquiryDone;

	CheckBox term1Check; // 약관 동의 1
	CheckBox term2Check; // 약관 동의 2

	LinearLayout inquiryLayout;
	LinearLayout cashLayout;

	/**
	 * The handler is bound to the main looper, so codes posted from the submit methods are handled
	 * on the UI thread later in the message loop.
	 */
	final Handler handler = new PayGameHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		lastCode = "";
		lastCardNo = "";
		inquiryDone = false;
		lastResult = "";

		// Any exception during setup, such as calling a method on a view that was not found, shows
		// the data-error toast and closes the screen.
		try {
			// CP에서 시스템 엔진에 전달한 파라미터 받아오기
			payParam = coreLogic.getPref("PayParam");
			cpSeq = coreLogic.getPref("PayCPSeq");
			coreLogic.getPref("PayCPName"); // 값은 사용하지 않음
			price = coreLogic.getPref("PayPrice");
			priceType = coreLogic.getPref("PayPriceType");
			payFrom = coreLogic.getPref("PayFrom");
			appParam = coreLogic.getPref("AppParam");
			countryCode = coreLogic.getPref("CountryCode");

			couponInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_coupon_no"));
			inquiryLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			cashLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_cash"));
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			cashView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cash"));

			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));

			couponButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_inquiry_coupon"));
			reinquiryButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button detail1Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button detail2Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			priceView.setText(TTPUtil.formatPrice(price, priceType));
			// inputFilter is inherited from TTPActBase and is applied to the coupon field.
			couponInput.setFilters(new InputFilter[] { inputFilter });

			couponButton.setOnClickListener(new PayGameCouponInquiryClickListener(this));
			payButton.setOnClickListener(new PayGamePayClickListener(this));

			detail1Button.setOnClickListener(new PayGameDetail1ClickListener(this));
			detail2Button.setOnClickListener(new PayGameDetail2ClickListener(this));

			reinquiryButton.setOnClickListener(new PayGameReinquiryClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 상품권 번호를 확인한 뒤 조회를 요청한다
	void submitCouponInquiry() {
		couponNo = couponInput.getText().toString();
		int messageId;
		// Only the length is checked: 17 characters shows the coupon message, while exactly 18
		// moves on to choosing the code.
		if (couponNo.length() != 18) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_coupon");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Without an app key, code 70 is sent instead of 59, and the handler passes inquire
			// true for 70.
			if (coreLogic.hasAppKey()) {
				handler.sendEmptyMessage(59);
			} else {
				handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	// 상품권 번호, 조회 여부, 약관 동의를 확인한 뒤 결제를 요청한다
	void submitPay() {
		// The field is read again so the handler's account string uses the current contents of the
		// box. For that reason the length check is repeated before the inquiry and terms checks.
		couponNo = couponInput.getText().toString();
		int messageId;
		// The checks run in order, so a bad length is reported before a missing inquiry, and a
		// missing inquiry before unticked terms.
		if (couponNo.length() != 18) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_coupon");
		} else if (!inquiryDone) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_inquiry");
		} else if (term1Check.isChecked() && term2Check.isChecked()) {
			messageId = 0;
		} else {
			messageId = cTTPView.getStringResource("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 게임문화상품권 결제: 59 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class PayGameHandler extends Handler {
		private final TTPActPayGame game;

		PayGameHandler(TTPActPayGame game) {
			super(Looper.getMainLooper());
			this.game = game;
		}

		@Override
		public void handleMessage(Message msg) {
			// The ID and password are always empty here, and only the coupon number identifies the
			// source of payment.
			String account = TTPPayRequest.account("GAME", "", "", game.couponNo);
			// Only what == 50 pays. Every other value goes to inquire, with the flag true only for
			// 70.
			if (msg.what == 50) {
				TTPPayRequest.pay(game, "2", "&" + game.payParam + account);
				return;
			}
			TTPPayRequest.inquire(game, msg.what == 70, account, res -> {
				game.inquiryDone = true;
				TTPPayRequest.showBalance(game.inquiryLayout, game.cashLayout, game.cashView, res.value);
			});
		}
	}

	static class PayGameCouponInquiryClickListener extends TTPPayRequest.Click {
		PayGameCouponInquiryClickListener(TTPActPayGame game) {
			super(game::submitCouponInquiry);
		}
	}

	static class PayGameReinquiryClickListener extends TTPPayRequest.Click {
		PayGameReinquiryClickListener(TTPActPayGame game) {
			super(() -> {
				// Clearing the flag makes submitPay require a new inquiry, and showBalance
				// receives null instead of a balance value.
				game.inquiryDone = false;
				TTPPayRequest.showBalance(game.inquiryLayout, game.cashLayout, game.cashView, null);
			});
		}
	}

	static class PayGamePayClickListener extends TTPPayRequest.Click {
		PayGamePayClickListener(TTPActPayGame game) {
			super(game::submitPay);
		}
	}

	/**
	 * The detail buttons pass the activity and the term number, 1 or 2, to
	 * TTPPayRequest.TermClick.
	 */
	static class PayGameDetail1ClickListener extends TTPPayRequest.TermClick {
		PayGameDetail1ClickListener(TTPActPayGame game) {
			super(game, 1);
		}
	}

	static class PayGameDetail2ClickListener extends TTPPayRequest.TermClick {
		PayGameDetail2ClickListener(TTPActPayGame game) {
			super(game, 2);
		}
	}
}
