/*
 * An OnCash payment screen that reads the payment settings from preferences, binds its views and
 * wires the buttons to static helpers and one main-looper handler. The user first runs a balance
 * inquiry, either with an ID and password (authMode 1) or with a 20-character coupon number
 * (authMode 2). Picking one mode clears the other mode's fields. The inquiry is sent as message 59
 * when an app key exists and as 70 otherwise. A completed inquiry sets couponMode and shows the
 * balance. Payment, message 50, is accepted only after that and with both terms checked, and the
 * reinquiry button clears couponMode again.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

// OnCash Child Activity
public class TTPActPayOncash extends TTPActBase {

	EditText idInput;
	EditText passwordInput;
	EditText couponInput;
	LinearLayout inquiryLayout;
	LinearLayout cashLayout;
	TextView cashText;
	CheckBox saveIdCheck;
	CheckBox term1Check;
	CheckBox term2Check;

	Button reinquiryButton;

	/**
	 * When paying, "&" is prepended and the account string from TTPPayRequest.account is appended.
	 */
	String payParam; 
	String cpSeq;
	private String price;
	private String priceType;
	String payFrom; 
	String appParam;
	String sessionKey;
	String orderKey;
	/**
	 * Set true by the inquiry callback in either mode and reset by the reinquiry button;
	 * requestPay refuses to pay while it is false.
	 */
	boolean couponMode;
	String pendingState;

	PayInfo payData;
	/**
	 * 0 before any inquiry, 1 for ID and password, 2 for coupon; requestPay needs a value above 0,
	 * and the ID is saved only in mode 1.
	 */
	int authMode;
	String userId;
	String userPassword;
	String couponNo;

	private TextView priceView;
	String pendingCode;

	String countryCode;

	/**
	 * All three message codes (59, 70, 50) are handled on the main looper, so the handler can
	 * touch views directly.
	 */
	final Handler handler = new OncashHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		sessionKey = "";
		orderKey = "";
	
		couponMode = false;
		pendingState = "";

		authMode = 0;
		try {
			// Any exception here, including one from a view lookup, lands in the catch below,
			// which shows an error toast and closes the screen.
			payParam = coreLogic.getPref("PayParam");
			cpSeq = coreLogic.getPref("PayCPSeq");
			coreLogic.getPref("PayCPName");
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
			cashText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cash"));
			saveIdCheck = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_save_id"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));
			reinquiryButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
			Button inquiryAccountButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_inquiry_account"));
			Button inquiryCouponButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_inquiry_coupon"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button termButton1 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button termButton2 = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));
			TextView infoText = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_info"));

			Linkify.addLinks(infoText, Linkify.WEB_URLS);

			// Prefills the ID that a past account inquiry stored under "IDOncash" while the
			// save-ID box was checked.
			idInput.setText(coreLogic.getPref("IDOncash"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			couponInput.setFilters(new InputFilter[] { inputFilter });

			// Set Event handler
			reinquiryButton.setOnClickListener(new OncashReinquiryClickListener(this));
			inquiryAccountButton.setOnClickListener(new OncashAccountInquiryClickListener(this));
			inquiryCouponButton.setOnClickListener(new OncashCouponInquiryClickListener(this));
			payButton.setOnClickListener(new OncashPayClickListener(this));
			termButton1.setOnClickListener(new OncashTermDetail1ClickListener(this));
			termButton2.setOnClickListener(new OncashTermDetail2ClickListener(this));
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// Checks ID and password, then starts the account inquiry
	static void requestAccountInquiry(TTPActPayOncash oncash) {
		int msgId;
		// The ID is checked before the password, so with both empty only the empty-ID message
		// appears.
		if (oncash.idInput.getText().toString().equals("")) {
			msgId = oncash.cTTPView.getStringResource("ttp_msg_valid_empty_id");
		} else if (oncash.passwordInput.getText().toString().equals("")) {
			msgId = oncash.cTTPView.getStringResource("ttp_msg_valid_empty_password");
		} else {
			msgId = 0;
		}
		if (msgId == 0) {
			oncash.userId = oncash.idInput.getText().toString();
			oncash.userPassword = oncash.passwordInput.getText().toString();
			// The coupon is cleared so that the account string built by the handler carries only
			// the ID and password.
			oncash.couponNo = "";
			oncash.couponInput.setText("");
			oncash.authMode = 1;
			// With an app key, message 59 is sent; without one, 70 is sent, which makes the
			// handler pass true as the second argument of TTPPayRequest.inquire.
			if (oncash.coreLogic.hasAppKey()) {
				oncash.handler.sendEmptyMessage(59);
			} else {
				oncash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(oncash.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	// Checks the coupon number, then starts the coupon inquiry
	static void requestCouponInquiry(TTPActPayOncash oncash) {
		int msgId;
		// Only the length is checked: exactly 20 characters passes, while 19 or 21 shows the
		// coupon message.
		if (oncash.couponInput.getText().toString().length() != 20) {
			msgId = oncash.cTTPView.getStringResource("ttp_msg_valid_coupon");
		} else {
			msgId = 0;
		}
		if (msgId == 0) {
			oncash.userId = "";
			oncash.userPassword = "";
			oncash.idInput.setText("");
			oncash.passwordInput.setText("");
			oncash.couponNo = oncash.couponInput.getText().toString();
			oncash.authMode = 2;
			if (oncash.coreLogic.hasAppKey()) {
				oncash.handler.sendEmptyMessage(59);
			} else {
				oncash.handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(oncash.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	// Requires a finished inquiry and both terms agreed before paying
	static void requestPay(TTPActPayOncash oncash) {
		int msgId;
		// A finished inquiry is checked before the terms, so without one the inquiry message is
		// shown even if the terms are unchecked.
		if (oncash.authMode > 0 && oncash.couponMode) {
			if (oncash.term1Check.isChecked() && oncash.term2Check.isChecked()) {
				msgId = 0;
			} else {
				msgId = oncash.cTTPView.getStringResource("ttp_msg_term_not_agree");
			}
		} else {
			msgId = oncash.cTTPView.getStringResource("ttp_msg_valid_inquiry");
		}
		if (msgId == 0) {
			oncash.handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(oncash.getApplicationContext(), msgId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 온캐시 결제: 59 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class OncashHandler extends Handler {
		private final TTPActPayOncash oncash;

		OncashHandler(TTPActPayOncash oncash) {
			super(Looper.getMainLooper());
			this.oncash = oncash;
		}

		@Override
		public void handleMessage(Message msg) {
			// The account string is rebuilt from the current fields for every message; in either
			// mode, the other mode's fields are empty strings.
			String account = TTPPayRequest.account("ONCASH", oncash.userId, oncash.userPassword, oncash.couponNo);
			if (msg.what == 50) {
				// Method code "2"; the return keeps a payment message from also starting an
				// inquiry.
				TTPPayRequest.pay(oncash, "2", "&" + oncash.payParam + account);
				return;
			}
			// Only message 70 passes true; on a result the callback opens the way to payment and
			// shows res.value as the balance.
			TTPPayRequest.inquire(oncash, msg.what == 70, account, res -> {
				oncash.couponMode = true;
				// The ID is saved only for account inquiries with the box checked; coupon
				// inquiries never overwrite the stored ID.
				if (oncash.authMode == 1 && oncash.saveIdCheck.isChecked()) oncash.coreLogic.savePref("IDOncash", oncash.userId);
				TTPPayRequest.showBalance(oncash.inquiryLayout, oncash.cashLayout, oncash.cashText, res.value);
			});
		}
	}

	static class OncashAccountInquiryClickListener extends TTPPayRequest.Click {
		OncashAccountInquiryClickListener(TTPActPayOncash oncash) {
			super(() -> requestAccountInquiry(oncash));
		}
	}

	static class OncashCouponInquiryClickListener extends TTPPayRequest.Click {
		OncashCouponInquiryClickListener(TTPActPayOncash oncash) {
			super(() -> requestCouponInquiry(oncash));
		}
	}

	static class OncashReinquiryClickListener extends TTPPayRequest.Click {
		OncashReinquiryClickListener(TTPActPayOncash oncash) {
			super(() -> {
				// Clearing couponMode forces a new inquiry before payment, and passing null to
				// showBalance shows no balance.
				oncash.couponMode = false;
				TTPPayRequest.showBalance(oncash.inquiryLayout, oncash.cashLayout, oncash.cashText, null);
			});
		}
	}

	static class OncashPayClickListener extends TTPPayRequest.Click {
		OncashPayClickListener(TTPActPayOncash oncash) {
			super(() -> requestPay(oncash));
		}
	}

	static class OncashTermDetail1ClickListener extends TTPPayRequest.TermClick {
		OncashTermDetail1ClickListener(TTPActPayOncash oncash) {
			super(oncash, 1);
		}
	}

	static class OncashTermDetail2ClickListener extends TTPPayRequest.TermClick {
		OncashTermDetail2ClickListener(TTPActPayOncash oncash) {
			super(oncash, 2);
		}
	}
}
