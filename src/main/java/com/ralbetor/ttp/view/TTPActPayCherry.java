package com.ralbetor.ttp.view;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;

/**
 * Phone-based payment screen using PayParamNew; the phone field is prefilled from the device
 * number.
 */
public class TTPActPayCherry extends TTPActBase {
	// 결제 코드
	String cardName;
	String cardCode;
	String phoneNumber;
	
	String payFrom;
	
	// 구매 정보
	String appParam;
	String countryCode;
	
	// 컨트롤
	CheckBox term1Check;
	CheckBox term2Check;
	
	EditText phoneInput;
	
	private TextView priceView;
	
	String payParamNew;
	
	private String price;
	String priceType;
	
	private Button payButton;
	
	final Handler handler = new PayCherryHandler(this);
	
	private View.OnClickListener payClickListener = new PayCherryPayClickListener(this);

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		cardCode = "";
		cardName = "";
		phoneNumber = "";
		
		try {
			coreLogic.getParam("PayParam");
			payParamNew = coreLogic.getParam("PayParamNew");
			coreLogic.getParam("PayCPSeq");

			coreLogic.getParam("PayCPName");
			
			price = coreLogic.getParam("PayPrice");
			
			payFrom = coreLogic.getParam("PayFrom");
			appParam = coreLogic.getParam("AppParam");
			priceType=coreLogic.getParam("PayPriceType");
			countryCode = coreLogic.getParam("CountryCode");

			priceView = (TextView) findViewById(cTTPView.getViewId("ttp_tv_price"));
			priceView.setText(TTPUtil.formatPrice(price, priceType));
			
			phoneInput = (EditText) findViewById(cTTPView.getViewId("ttp_et_phone"));
			
			findViewById(cTTPView.getViewId("ttp_ll_term"));
			term1Check = (CheckBox) findViewById(cTTPView.getViewId("ttp_cb_term1"));
			term2Check = (CheckBox) findViewById(cTTPView.getViewId("ttp_cb_term2"));
			
			Button button_detail1 = (Button) findViewById(cTTPView.getViewId("ttp_btn_detail1"));
			Button button_detail2 = (Button) findViewById(cTTPView.getViewId("ttp_btn_detail2"));
			payButton = (Button) findViewById(cTTPView.getViewId("ttp_btn_pay"));

			// The user may edit the prefilled number; requestPay reads it again when paying.
			phoneInput.setText(coreLogic.getPhoneNumber());
			
			payButton.setOnClickListener(payClickListener);
			button_detail1.setOnClickListener(new PayCherryDetail1ClickListener(this));
			button_detail2.setOnClickListener(new PayCherryDetail2ClickListener(this));
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringId("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 전화번호와 약관 동의를 확인하고 결제를 요청한다.
	void requestPay() {
		// The number is taken exactly as entered; it is only checked for being empty.
		phoneNumber = phoneInput.getText().toString();
		
		int message;
		if (TTPUtil.isEmpty(phoneNumber)) {
			message = cTTPView.getStringId("ttp_msg_valid_empty_phone");
		}
		else if (term1Check.isChecked() && term2Check.isChecked()) {
			message = 0;
		}
		else {
			message = cTTPView.getStringId("ttp_msg_term_not_agree");
		}
		
		if (message == 0) {
			// Terms and the phone number are both required before message 70 is sent.
			handler.sendEmptyMessage(70);
		}
		else {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
	
}
