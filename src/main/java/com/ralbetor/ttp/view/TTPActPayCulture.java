package com.ralbetor.ttp.view;

import android.os.Handler;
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
 * Card-login payment screen: an ID and password inquiry must succeed before payment is requested.
 */
public class TTPActPayCulture extends TTPActBase {
	
	PayInfo data; // 결제정보
	private TextView priceView; // 돈
	TextView cashView;
	String countryCode;
	
	/**
	 * These last-result fields are reset to empty strings on every start, so no value is left over
	 * from an earlier run.
	 */
	String lastCode;
	String lastCardNo;
	String payParam; // 전문타입
	String cpSeq; // CP코드
	String appParam; // 추가변수
	String payFrom;
	private String price; // 결제 금액
	private String priceType; // 가격형식
	String lastResult;
	String lastResultCode;
	String lastResultMessage;

	boolean inquiryDone;

	CheckBox saveIdCheck; // 아이디저장
	CheckBox term1Check; // 약관 동의 1
	CheckBox term2Check; // 약관 동의 2
	EditText idInput; // ID
	EditText passwordInput; // PW
	Button reinquiryButton;

	LinearLayout loginLayout;
	LinearLayout cashLayout;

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

		// Any failure while reading parameters or binding views shows an error toast and closes
		// the screen, so no half-built form is left open.
		try {
			// CP에서 시스템 엔진에 전달한 파라미터 받아오기
			payParam = coreLogic.getValue("PayParam");
			cpSeq = coreLogic.getValue("PayCPSeq");
			coreLogic.getValue("PayCPName"); // 값은 사용하지 않음
			price = coreLogic.getValue("PayPrice");
			priceType = coreLogic.getValue("PayPriceType");
			payFrom = coreLogic.getValue("PayFrom");
			appParam = coreLogic.getValue("AppParam");
			countryCode = coreLogic.getValue("CountryCode");

			idInput = (EditText) findViewById(cTTPView.viewId("ttp_et_id"));
			passwordInput = (EditText) findViewById(cTTPView.viewId("ttp_et_pw"));
			loginLayout = (LinearLayout) findViewById(cTTPView.viewId("ttp_ll_login"));
			findViewById(cTTPView.viewId("ttp_ll_term"));
			cashLayout = (LinearLayout) findViewById(cTTPView.viewId("ttp_ll_cash"));
			priceView = (TextView) findViewById(cTTPView.viewId("ttp_tv_price"));
			cashView = (TextView) findViewById(cTTPView.viewId("ttp_tv_cash"));

			saveIdCheck = (CheckBox) findViewById(cTTPView.viewId("ttp_cb_save_id"));
			term1Check = (CheckBox) findViewById(cTTPView.viewId("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.viewId("ttp_cb_term2"));

			Button loginButton = (Button) findViewById(cTTPView.viewId("ttp_btn_login"));
			reinquiryButton = (Button) findViewById(cTTPView.viewId("ttp_btn_reinquiry"));
			Button payButton = (Button) findViewById(cTTPView.viewId("ttp_btn_pay"));
			Button detail1Button = (Button) findViewById(cTTPView.viewId("ttp_btn_detail1"));
			Button detail2Button = (Button) findViewById(cTTPView.viewId("ttp_btn_detail2"));

			// 안내 문구의 URL을 클릭 가능하게 만드는 코드
			TextView infoView = (TextView) findViewById(cTTPView.viewId("ttp_tv_info"));
			Linkify.addLinks(infoView, Linkify.WEB_URLS);

			// Pre-fills the ID field with the stored value under "IDCulture".
			idInput.setText(coreLogic.getValue("IDCulture"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));

			// The listeners get this activity, so their clicks reach submitLogin, submitPay and
			// the handler below.
			loginButton.setOnClickListener(new PayCultureLoginClickListener(this));
			reinquiryButton.setOnClickListener(new PayCultureReinquiryClickListener(this));
			payButton.setOnClickListener(new PayCulturePayClickListener(this));

			detail1Button.setOnClickListener(new PayCultureDetail1ClickListener(this));
			detail2Button.setOnClickListener(new PayCultureDetail2ClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.stringId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	// 아이디와 비밀번호를 확인한 뒤 조회를 요청한다
	void submitLogin() {
		// A messageId of 0 means every check passed; any other value is the string resource for
		// the toast.
		int messageId;
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.stringId("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.stringId("ttp_msg_valid_empty_password");
		} else {
			messageId = 0;
		}
		if (messageId == 0) {
			// Sends message 57 when coreLogic is available and 70 otherwise; the handler decides
			// what each one does.
			if (coreLogic.isAvailable()) {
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
		// The checks run in order and only the first failure is shown: ID, then password, then
		// inquiry, then terms.
		int messageId;
		if (idInput.getText().toString().equals("")) {
			messageId = cTTPView.stringId("ttp_msg_valid_empty_id");
		} else if (passwordInput.getText().toString().equals("")) {
			messageId = cTTPView.stringId("ttp_msg_valid_empty_password");
		} else if (!inquiryDone) {
			messageId = cTTPView.stringId("ttp_msg_valid_inquiry");
		} else if (term1Check.isChecked() && term2Check.isChecked()) {
			messageId = 0;
		} else {
			messageId = cTTPView.stringId("ttp_msg_term_not_agree");
		}
		if (messageId == 0) {
			handler.sendEmptyMessage(50);
		} else {
			Toast.makeText(getApplicationContext(), messageId, Toast.LENGTH_SHORT).show();
		}
	}
}
