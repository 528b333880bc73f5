/*
 * Runs a payment screen that checks the balance with an ID and password and pays once both terms
 * are accepted. StartTTPActivity loads the payment parameters from coreLogic preferences, binds
 * the views and attaches the listeners. submitLogin and submitPay validate the input and queue a
 * code to PayHappyHandler on the main looper. The handler reads the current ID and password fields
 * into an account string and calls TTPPayRequest.inquire or TTPPayRequest.pay. The inquiry
 * callback sets inquiryDone, which submitPay requires, and the reinquiry button clears it.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.PayInfo;

/**
* 해피머니 인증
*/
public class TTPActPayHappy extends TTPActBase {
	
	String lastCode;
	String lastCardNo;
	
	EditText idInput;
	EditText passwordInput;
	private String price;
	private String priceType;
	PayInfo data; // 결제정보
	private TextView priceView; // 돈
	TextView cashView;
	String countryCode;
	
	/**
	 * The handler places this value after "&" and ahead of the account string in the payment
	 * request.
	 */
	String payParam; // 전문타입
	String cpSeq; // CP코드
	String appParam; // 추가변수
	String payFrom;
	String lastResult;

	/**
	 * Only the inquiry callback sets this, and the reinquiry listener clears it. submitPay rejects
	 * a payment until it is true.
	 */
	boolean inquiryDone;

	CheckBox saveIdCheck; // 아이디저장
	CheckBox term1Check; // 약관 동의 1
	CheckBox term2Check; // 약관 동의 2
	Button reinquiryButton;

	LinearLayout loginLayout;
	LinearLayout cashLayout;

	/**
	 * The handler is created with the activity and tied to the main looper, so queued codes are
	 * processed on the UI thread after the click handler returns.
	 */
	final Handler handler = new PayHappyHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		lastCode = "";
		lastCardNo = "";
		inquiryDone = false;
		lastResult = "";

		// If any setup step throws, the screen shows the data-error toast and finishes.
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
			loginLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_login"));
			findViewById(cTTPView.getIdResource("ttp_ll_term"));
			cashLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_cash"));
			priceView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_price"));
			cashView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_cash"));

			saveIdCheck = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_save_id"));
			term1Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_term2"));

			Button loginButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_login"));
			reinquiryButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_reinquiry"));
			Button payButton = (Button) findViewById(cTTPView.getIdResource("ttp_btn_pay"));
			Button detail1Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail1"));
			Button detail2Button = (Button) findViewById(cTTPView.getIdResource("ttp_btn_detail2"));

			// 안내 문구의 URL을 클릭 가능하게 만드는 코드
			TextView infoView = (TextView) findViewById(cTTPView.getIdResource("ttp_tv_info"));
			Linkify.addLinks(infoView, Linkify.WEB_URLS);

			// Restores the ID that the inquiry callback saved when the save-ID box was checked.
			idInput.setText(coreLogic.getPref("IDHappy"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			loginButton.setOnClickListener(new PayHappyLoginClickListener(this));
			reinquiryButton.setOnClickListener(new PayHappyReinquiryClickListener(this));
			payButton.setOnClickListener(new PayHappyPayClickListener(this));

			detail1Button.setOnClickListener(new PayHappyDetail1ClickListener(this));
			detail2Button.setOnClickListener(new PayHappyDetail2ClickListener(this));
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

	// 아이디와 비밀번호를 확인한 뒤 조회를 요청한다
	void submitLogin() {
		int messageId;
		// A message id of 0 means the input passed, so these string ids must be non-zero. Only the
		// first failing check is reported: with both fields empty, the ID message is the one
		// shown.
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// With no app key, code 70 is posted instead of 57. The handler passes inquire true
			// for 70 only.
			if (coreLogic.hasAppKey()) {
				handler.sendEmptyMessage(57);
			} else {
				handler.sendEmptyMessage(70);
			}
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}

	// 입력값, 조회 여부, 약관 동의를 확인한 뒤 결제를 요청한다
	void submitPay() {
		int messageId;
		// The ID and password are validated again because the handler rebuilds the account from
		// these fields when it processes code 50.
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_password");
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
	 * 해피머니 결제: 57 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class PayHappyHandler extends Handler {
		private final TTPActPayHappy happy;

		PayHappyHandler(TTPActPayHappy happy) {
			super(Looper.getMainLooper());
			this.happy = happy;
		}

		@Override
		public void handleMessage(Message msg) {
			// The account string is assembled anew for each message from the live field text, so
			// it uses whatever the fields contain when the message is handled.
			String account = TTPPayRequest.account("HAPPY", happy.idInput.getText().toString(), happy.passwordInput.getText().toString(), "");
			// Code 50 alone triggers payment. Any other code, including 57 and 70, goes to
			// inquire.
			if (msg.what == 50) {
				TTPPayRequest.pay(happy, "2", "&" + happy.payParam + account);
				return;
			}
			// The callback passes the result's value to showBalance. It also sets inquiryDone and
			// saves the ID only if the save-ID box is ticked.
			TTPPayRequest.inquire(happy, msg.what == 70, account, res -> {
				happy.inquiryDone = true;
				if (happy.saveIdCheck.isChecked()) happy.coreLogic.savePref("IDHappy", happy.idInput.getText().toString());
				TTPPayRequest.showBalance(happy.loginLayout, happy.cashLayout, happy.cashView, res.value);
			});
		}
	}

	static class PayHappyLoginClickListener extends TTPPayRequest.Click {
		PayHappyLoginClickListener(TTPActPayHappy happy) {
			// The Click wrapper runs the method bound to this activity instance when the button is
			// tapped.
			super(happy::submitLogin);
		}
	}

	// 다시 조회: 조회 전으로 되돌린다
	static class PayHappyReinquiryClickListener extends TTPPayRequest.Click {
		PayHappyReinquiryClickListener(TTPActPayHappy happy) {
			super(() -> {
				// With the flag cleared, submitPay asks for a new inquiry, and showBalance is
				// given null in place of a balance.
				happy.inquiryDone = false;
				TTPPayRequest.showBalance(happy.loginLayout, happy.cashLayout, happy.cashView, null);
			});
		}
	}

	static class PayHappyPayClickListener extends TTPPayRequest.Click {
		PayHappyPayClickListener(TTPActPayHappy happy) {
			super(happy::submitPay);
		}
	}

	/**
	 * The detail buttons pass the activity and the term number, 1 or 2, to
	 * TTPPayRequest.TermClick.
	 */
	static class PayHappyDetail1ClickListener extends TTPPayRequest.TermClick {
		PayHappyDetail1ClickListener(TTPActPayHappy happy) {
			super(happy, 1);
		}
	}

	static class PayHappyDetail2ClickListener extends TTPPayRequest.TermClick {
		PayHappyDetail2ClickListener(TTPActPayHappy happy) {
			super(happy, 2);
		}
	}
}
