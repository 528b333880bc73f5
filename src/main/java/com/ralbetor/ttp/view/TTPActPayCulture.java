/*
 * Runs a payment screen where the user signs in with an ID and password, checks the balance, and
 * pays once both terms are accepted. StartTTPActivity reads the payment parameters from coreLogic
 * preferences, binds the views and attaches the click listeners. Those listeners call submitLogin
 * or submitPay, which validate the input and post a code to PayCultureHandler on the main looper.
 * The handler builds the account string from the current ID and password fields, then calls either
 * TTPPayRequest.inquire or TTPPayRequest.pay. The inquiry callback sets inquiryDone, which
 * submitPay requires, and the reinquiry button clears it again.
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

public class TTPActPayCulture extends TTPActBase {
	
	PayInfo data; // 결제정보
	private TextView priceView; // 돈
	TextView cashView;
	String countryCode;
	
	String lastCode;
	String lastCardNo;
	/**
	 * The handler places this value after "&" and before the account string when it builds the
	 * payment request.
	 */
	String payParam; // 전문타입
	String cpSeq; // CP코드
	String appParam; // 추가변수
	String payFrom;
	private String price; // 결제 금액
	private String priceType; // 가격형식
	String lastResult;
	String lastResultCode;
	String lastResultMessage;

	/**
	 * Only the inquiry callback in the handler sets this, and only the reinquiry listener clears
	 * it. submitPay will not post a payment while it is false.
	 */
	boolean inquiryDone;

	CheckBox saveIdCheck; // 아이디저장
	CheckBox term1Check; // 약관 동의 1
	CheckBox term2Check; // 약관 동의 2
	EditText idInput; // ID
	EditText passwordInput; // PW
	Button reinquiryButton;

	LinearLayout loginLayout;
	LinearLayout cashLayout;

	/**
	 * The handler is created with the activity and bound to the main looper. The submit methods
	 * queue messages to it, and they are handled in a later turn of the UI message loop, not
	 * inside the click.
	 */
	final Handler handler = new PayCultureHandler(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		lastCode = "";
		lastCardNo = "";
		inquiryDone = false;
		lastResult = "";
		lastResultCode = "";
		lastResultMessage = "";

		// If any step of setup throws, for example because a view lookup returned null and a later
		// call on it fails, the screen shows the data-error toast and closes.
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

			// Fills in the ID that the inquiry callback saved when the save-ID box was checked.
			idInput.setText(coreLogic.getPref("IDCulture"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			loginButton.setOnClickListener(new PayCultureLoginClickListener(this));
			reinquiryButton.setOnClickListener(new PayCultureReinquiryClickListener(this));
			payButton.setOnClickListener(new PayCulturePayClickListener(this));

			detail1Button.setOnClickListener(new PayCultureDetail1ClickListener(this));
			detail2Button.setOnClickListener(new PayCultureDetail2ClickListener(this));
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
		// A message id of 0 marks valid input, so these string lookups must return non-zero ids.
		// The checks run in order and only the first problem is shown: if both the ID and the
		// password are empty, only the empty-ID message appears.
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.getStringResource("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Without an app key, code 70 is sent instead of 57. The handler turns that choice
			// into the boolean it passes to inquire.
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
		// The ID and password are checked again because the handler rebuilds the account string
		// from these fields when it handles code 50.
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
	 * 문화상품권 결제: 57 잔액 조회, 70 기기 등록 후 잔액 조회, 50 결제
	 */
	static class PayCultureHandler extends Handler {
		private final TTPActPayCulture culture;

		PayCultureHandler(TTPActPayCulture culture) {
			super(Looper.getMainLooper());
			this.culture = culture;
		}

		@Override
		public void handleMessage(Message msg) {
			// The account string is rebuilt for every message from the live field contents, so it
			// reflects what the fields hold when the message is handled.
			String account = TTPPayRequest.account("CULTURE", culture.idInput.getText().toString(), culture.passwordInput.getText().toString(), "");
			// Only what == 50 leads to a payment. Every other value, including 57 and 70, goes to
			// inquire, with the flag true only for 70.
			if (msg.what == 50) {
				TTPPayRequest.pay(culture, "2", "&" + culture.payParam + account);
				return;
			}
			// The callback receives a result whose value goes to showBalance. It also marks the
			// inquiry done and stores the ID only when the save-ID box is checked.
			TTPPayRequest.inquire(culture, msg.what == 70, account, res -> {
				culture.inquiryDone = true;
				if (culture.saveIdCheck.isChecked()) culture.coreLogic.savePref("IDCulture", culture.idInput.getText().toString());
				TTPPayRequest.showBalance(culture.loginLayout, culture.cashLayout, culture.cashView, res.value);
			});
		}
	}

	/**
	 * Each listener wraps one action in TTPPayRequest.Click. The method reference is bound to this
	 * activity instance.
	 */
	static class PayCultureLoginClickListener extends TTPPayRequest.Click {
		PayCultureLoginClickListener(TTPActPayCulture culture) {
			super(culture::submitLogin);
		}
	}

	// 다시 조회: 조회 전으로 되돌린다
	static class PayCultureReinquiryClickListener extends TTPPayRequest.Click {
		PayCultureReinquiryClickListener(TTPActPayCulture culture) {
			super(() -> {
				// Clearing the flag before passing null to showBalance means submitPay demands a
				// fresh inquiry before any payment.
				culture.inquiryDone = false;
				TTPPayRequest.showBalance(culture.loginLayout, culture.cashLayout, culture.cashView, null);
			});
		}
	}

	static class PayCulturePayClickListener extends TTPPayRequest.Click {
		PayCulturePayClickListener(TTPActPayCulture culture) {
			super(culture::submitPay);
		}
	}

	/**
	 * The detail buttons pass the activity and the term number, 1 or 2, to
	 * TTPPayRequest.TermClick.
	 */
	static class PayCultureDetail1ClickListener extends TTPPayRequest.TermClick {
		PayCultureDetail1ClickListener(TTPActPayCulture culture) {
			super(culture, 1);
		}
	}

	static class PayCultureDetail2ClickListener extends TTPPayRequest.TermClick {
		PayCultureDetail2ClickListener(TTPActPayCulture culture) {
			super(culture, 2);
		}
	}
}
