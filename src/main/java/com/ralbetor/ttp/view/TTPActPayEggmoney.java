/*
 * Runs a payment screen where the balance is checked either with an ID and password or with a
 * 20-character coupon number, then paid once both terms are accepted. Each submit method copies
 * the chosen credentials into accountId, accountPassword and couponNo, blanks the other kind of
 * input, records inputMode and posts a code to PayEggmoneyHandler. The handler builds the account
 * string from these snapshots rather than from the fields, then calls TTPPayRequest.inquire or
 * pay. The inquiry callback sets inquiryDone, which submitPay needs together with a non-zero
 * inputMode. The reinquiry button clears the flag but keeps inputMode and the snapshots.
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

public class TTPActPayEggmoney extends TTPActBase {
	
	EditText idInput;
	EditText passwordInput;
	String price;
	private String priceType;
	PayInfo data; // 결제정보
	private TextView priceView; // 돈
	TextView cashView;
	String countryCode;
	
	EditText couponInput;
	
	String lastCode;
	String lastCardNo;
	String payParam; // 전문타입
	String cpSeq; // CP코드
	String appParam; // 추가변수
	String payFrom;
	String lastResult;
	int inputMode; // 0: 미조회, 1: 계정 조회, 2: 상품권 조회
	
	/**
	 * These three values are captured when an inquiry is submitted and are used for both the
	 * inquiry and the payment. Editing the fields after an inquiry does not change the account
	 * that is sent.
	 */
	String accountId;
	String accountPassword;
	String couponNo;

	/**
	 * Only the inquiry callback sets this, and the reinquiry listener clears it. submitPay checks
	 * it together with inputMode.
	 */
	boolean inquiryDone;

	CheckBox saveIdCheck; // 아이디저장
	CheckBox term1Check; // 약관 동의 1
	CheckBox term2Check; // 약관 동의 2
	Button reinquiryButton;

	LinearLayout inquiryLayout;
	LinearLayout cashLayout;

	/**
	 * The handler is bound to the main looper, so the queued codes are handled on the UI thread
	 * after the click returns.
	 */
	final Handler handler = new PayEggmoneyHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		lastCode = "";
		lastCardNo = "";
		inquiryDone = false;
		lastResult = "";
		inputMode = 0;

		// Any exception during setup shows the data-error toast and closes the screen.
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

			idInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_id"));
			passwordInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_pw"));
			couponInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_coupon_no"));
			inquiryLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_inquiry"));
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			cashLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_cash"));
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			cashView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cash"));

			saveIdCheck = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_save_id"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));

			reinquiryButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
			Button inquiryAccountButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_inquiry_account"));
			Button inquiryCouponButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_inquiry_coupon"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button detail1Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button detail2Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			// Fills in the ID that the callback stores after an account inquiry with the save-ID
			// box checked.
			idInput.setText(coreLogic.getPref("IDEggmoney"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));
			// inputFilter is inherited from TTPActBase and limits what can be typed into the
			// coupon field.
			couponInput.setFilters(new InputFilter[] { inputFilter });

			reinquiryButton.setOnClickListener(new PayEggmoneyReinquiryClickListener(this));
			inquiryAccountButton.setOnClickListener(new PayEggmoneyAccountInquiryClickListener(this));
			inquiryCouponButton.setOnClickListener(new PayEggmoneyCouponInquiryClickListener(this));
			payButton.setOnClickListener(new PayEggmoneyPayClickListener(this));

			detail1Button.setOnClickListener(new PayEggmoneyDetail1ClickListener(this));
			detail2Button.setOnClickListener(new PayEggmoneyDetail2ClickListener(this));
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

	// 아이디와 비밀번호로 조회를 요청한다
	void submitAccountInquiry() {
		int messageId;
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		// On valid input the coupon is cleared both in storage and on screen, so only one kind of
		// credential reaches the handler. For example, ID "a" with password "b" gives accountId
		// "a", accountPassword "b", an empty couponNo and inputMode 1.
		if (messageId == 0) {
			accountId = idInput.getText().toString();
			accountPassword = passwordInput.getText().toString();
			couponNo = "";
			couponInput.setText("");
			inputMode = 1;
			// Without an app key, code 70 is sent instead of 59. The handler passes that choice to
			// inquire as a boolean.
			if (coreLogic.hasAppKey()) {
				handler.sendEmptyMessage(59);
			} else {
				handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	// 상품권 번호로 조회를 요청한다
	void submitCouponInquiry() {
		int messageId;
		// Only the length is checked: exactly 20 characters passes, while 19 or 21 shows the
		// coupon message.
		if (couponInput.getText().toString().length() != 20) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_coupon");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// This mirrors the account path. The ID and password are blanked so the handler sends
			// only the coupon, and inputMode 2 stops the callback from saving an ID.
			accountId = "";
			accountPassword = "";
			idInput.setText("");
			passwordInput.setText("");
			couponNo = couponInput.getText().toString();
			inputMode = 2;
			if (coreLogic.hasAppKey()) {
				handler.sendEmptyMessage(59);
			} else {
				handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	// 조회 여부와 약관 동의를 확인한 뒤 결제를 요청한다
	void submitPay() {
		int messageId;
		// An inquiry is required before the terms are checked, so without one the inquiry message
		// appears even when both boxes are ticked. inputMode is set before any inquiry code is
		// posted.
		if (inputMode > 0 && inquiryDone) {
			if (term1Check.isChecked() && term2Check.isChecked()) {
				messageId = 0;
			} else {
				messageId = cTTPView.getStringResource("ttp_msg_term_not_agree");
			}
		} else {
			messageId = cTTPView.getStringResource("ttp_msg_valid_inquiry");
		}
		if (messageId == 0) {
			handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 에그머니 결제: 59 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class PayEggmoneyHandler extends Handler {
		private final TTPActPayEggmoney eggmoney;

		PayEggmoneyHandler(TTPActPayEggmoney eggmoney) {
			super(Looper.getMainLooper());
			this.eggmoney = eggmoney;
		}

		@Override
		public void handleMessage(Message msg) {
			// The account string is built from the snapshot fields, so payment uses the same
			// credentials that were inquired.
			String account = TTPPayRequest.account("EGGMONEY", eggmoney.accountId, eggmoney.accountPassword, eggmoney.couponNo);
			// Only what == 50 pays. Every other value, including 59 and 70, goes to inquire, with
			// the flag true only for 70.
			if (msg.what == 50) {
				TTPPayRequest.pay(eggmoney, "2", "&" + eggmoney.payParam + account);
				return;
			}
			TTPPayRequest.inquire(eggmoney, msg.what == 70, account, res -> {
				eggmoney.inquiryDone = true;
				// The ID is saved only after an account inquiry (inputMode 1) with the save-ID box
				// checked. It uses the snapshot ID that was actually inquired, not the current
				// field text.
				if (eggmoney.inputMode == 1 && eggmoney.saveIdCheck.isChecked()) eggmoney.coreLogic.savePref("IDEggmoney", eggmoney.accountId);
				TTPPayRequest.showBalance(eggmoney.inquiryLayout, eggmoney.cashLayout, eggmoney.cashView, res.value);
			});
		}
	}

	static class PayEggmoneyAccountInquiryClickListener extends TTPPayRequest.Click {
		PayEggmoneyAccountInquiryClickListener(TTPActPayEggmoney eggmoney) {
			// Each Click wrapper is bound to this activity's method, so a tap runs the matching
			// validation.
			super(eggmoney::submitAccountInquiry);
		}
	}

	static class PayEggmoneyCouponInquiryClickListener extends TTPPayRequest.Click {
		PayEggmoneyCouponInquiryClickListener(TTPActPayEggmoney eggmoney) {
			super(eggmoney::submitCouponInquiry);
		}
	}

	static class PayEggmoneyReinquiryClickListener extends TTPPayRequest.Click {
		PayEggmoneyReinquiryClickListener(TTPActPayEggmoney eggmoney) {
			super(() -> {
				// Only the flag is cleared. inputMode and the snapshots remain, and submitPay
				// reports that an inquiry is needed until the callback runs again.
				eggmoney.inquiryDone = false;
				TTPPayRequest.showBalance(eggmoney.inquiryLayout, eggmoney.cashLayout, eggmoney.cashView, null);
			});
		}
	}

	static class PayEggmoneyPayClickListener extends TTPPayRequest.Click {
		PayEggmoneyPayClickListener(TTPActPayEggmoney eggmoney) {
			super(eggmoney::submitPay);
		}
	}

	/**
	 * The detail buttons pass the activity and the term number, 1 or 2, to
	 * TTPPayRequest.TermClick.
	 */
	static class PayEggmoneyDetail1ClickListener extends TTPPayRequest.TermClick {
		PayEggmoneyDetail1ClickListener(TTPActPayEggmoney eggmoney) {
			super(eggmoney, 1);
		}
	}

	static class PayEggmoneyDetail2ClickListener extends TTPPayRequest.TermClick {
		PayEggmoneyDetail2ClickListener(TTPActPayEggmoney eggmoney) {
			super(eggmoney, 2);
		}
	}
}
