/*
 * Shows the outcome of a payment or cancellation that arrives as extras, together with the company
 * name, price and guide text read from preferences. A successful Pay result saves the result
 * through coreLogic, clears the pay parameters and closes itself automatically. Failures show
 * authentication links or the reason row. Every close path, including Back and the retry links,
 * goes through finishWithResult, which sets the activity result and then finishes after a short
 * delay on delayHandler.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetor.ttp.TTPStyle;
import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.CoreConstants;

public class TTPActBSPaymentResult extends TTPActBase {
   
   private TextView closeTitleText;
   private Button closeButton;
   
   String orderNo;
   String resultCode;
   String paymentMethod;
   String appParam;
   
   String errorMessage;
   
   boolean resultHandled;
   
	/**
	 * Main-looper handler for the two delayed steps: 61 runs finishWithResult and 33 finishes.
	 */
	Handler delayHandler = new ResultDelayHandler(this);
   	
   @Override
   protected void StartTTPActivity() {
	   
	   super.StartTTPActivity();

	   paymentMethod = "";
	   resultHandled = false;
	   
	   // Extras and a PayGubun value are required, since both are dereferenced without null checks
	   // below.
	   Bundle extras = getIntent().getExtras();
	   
		String paygubun = extras.getString("PayGubun");
		String paytype = extras.getString("PayType");
		String message = extras.getString("RESULT_MSG");
		String reason = extras.getString("Reason");
		
		resultCode = extras.getString("RESULT_CODE");
		orderNo = extras.getString("ORDER_NO");
		appParam = extras.getString("APP_PARAM");
		
		// Missing strings become empty so the equals and contains checks below never see null.
		if(message == null) {
			message = "";
		}
		if(reason == null) {
			reason = "";
		}
		if(resultCode == null) {
			resultCode = "";
		}
		if(orderNo == null) {
			orderNo = "";
		}
		if(appParam == null) {
			appParam = "";
		}
		
		String payCpName = coreLogic.getPref("PayCPName");
		String payPrice = coreLogic.getPref("PayPrice");
		String payUseCurrency = coreLogic.getPref("PayPriceType");
		String payInternational = coreLogic.getPref("PayInternational");
		
		// An empty stored price type falls back to 0 before parseInt, which throws on an empty
		// string.
		if(TTPUtil.isEmpty(payUseCurrency))
			payUseCurrency = "0";
		
		TextView titleText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_title_center"));

		Button btnLeft = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_left"));
		
		Button btnRight = (Button)findViewById(cTTPView.getIdResource("ttp_btn_title_right"));
		
		TextView cpNameText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_cp_name"));
		TextView priceText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_price"));
		
		TextView messageText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_result_msg"));
		TextView reasonText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_reason"));
		TextView guideText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_guide_service"));
		
		TextView messageKidsText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_msg"));
		TextView messageKids2Text = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_msg_kids"));
		
		LinearLayout reasonLayout = (LinearLayout)findViewById(cTTPView.getIdResource("ttp_ll_reason"));
		
		closeButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_close"));
		closeTitleText = (TextView)findViewById(cTTPView.getIdResource("ttp_tv_close"));
		
		Button authEnterButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay_auth_link"));
		Button couponEnterButton = (Button)findViewById(cTTPView.getIdResource("ttp_btn_pay_coupon_link"));
		
		// set value
		titleText.setText(cTTPView.getLocalizedString("ttp_title_payment"));
		cpNameText.setText(payCpName);
		priceText.setText(TTPUtil.formatPrice(payPrice, Integer.parseInt(payUseCurrency)));
		
		messageText.setText(message);
		reasonText.setText(reason);
		guideText.setText(coreLogic.getPref("ItemGuideService"));
		
		// error message 
		if(paytype != null && !resultCode.equals("100") && coreLogic.getPref("AppUsePayCoupon").equals("Y")){
			btnLeft.setText(cTTPView.getLocalizedString("ttp_btn_use_coupon"));
			paymentMethod = "COUPON";
		}else{
			btnLeft.setVisibility(View.INVISIBLE);
		}
		
		btnLeft.setVisibility(View.GONE);
		
		/**
		 * 해외아이템의 경우 쿠폰을 사용 할 수 없다, 쿠폰 등록 버튼도 보이지 않도록 함
		 */
		if ( "Y".equals(payInternational) ) {
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			couponEnterButton.setVisibility(View.GONE);
		}
		
		// result message
		if(paygubun.equals("Pay")) {
			// Only Pay with code "100" is a success. PayType "1" also reveals the second message,
			// and the result is saved before the auto close below.
			if(resultCode.equals("100")) {
				messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_success"));
				if("1".equals(paytype)) {
					messageKids2Text.setVisibility(View.VISIBLE);
				}
				couponEnterButton.setVisibility(View.GONE);
				coreLogic.clearPayParams();
				
				coreLogic.savePaymentResult(resultCode, orderNo, appParam);
				
			} else {
				// On failure orderNo carries a failure code. 405, 406, 450 and 609 get the
				// authentication message. So does a reason mentioning resident registration
				// (unless the code is 902 or 905) or carrier distinction. The auth link appears
				// only when AppUsePayPhone is "Y".
				if(orderNo.equals("405") || orderNo.equals("406") || orderNo.equals("450") || orderNo.equals("609") )  {
					messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_failure_auth"));

					if(coreLogic.getPref("AppUsePayPhone").equals("Y")){
						// 휴대폰 인증
						authEnterButton.setVisibility(View.VISIBLE);
					}
				}
				else if ( (!orderNo.equals("902") && !orderNo.equals("905") && reason.contains("주민등록")) || reason.contains("통신사 구분") ) {
					messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_failure_auth"));

					if(coreLogic.getPref("AppUsePayPhone").equals("Y")){
						// 휴대폰 인증
						authEnterButton.setVisibility(View.VISIBLE);
					}
				}		
				else {
					// Every other failure shows the generic failure text and reveals the reason
					// row.
					messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_failure"));
					reasonLayout.setVisibility(View.VISIBLE);
					
					if(coreLogic.getPref("AppUsePayCoupon").equals("Y")){
						
					}
				}
			}
		} 
		else if(paygubun.equals("Cancel")) {
			// Cancel results only change the message; they never save a result or close
			// automatically.
			if(resultCode.equals("100")) {
				messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_cancel_success"));
			} else {
				messageKidsText.setText(cTTPView.getLocalizedString("ttp_msg_pay_cancel_failure"));
				reasonLayout.setVisibility(View.VISIBLE);
			}
		}
		
		btnLeft.setOnClickListener(new LeftButtonClickListener(this));
		btnRight.setOnClickListener(new RightButtonClickListener(this));
		closeButton.setOnClickListener(new CloseButtonClickListener(this));
		authEnterButton.setOnClickListener(new AuthLinkClickListener(this));
		couponEnterButton.setOnClickListener(new CouponLinkClickListener(this));
		
		// Auto Close Action
		if(paygubun.equals("Pay") && resultCode.equals("100")){
			// After 50 ms message 61 runs finishWithResult, which sends 33 with another 50 ms
			// delay, so a successful payment screen closes about 100 ms after it starts.
			delayHandler.sendEmptyMessageDelayed(61, 50L);
		}
	}
   
	@Override
	public void onBackPressed() {
		
		// 뒤로가기 처리
		finishWithResult();
	}
	
	/**
	 * Hides the close button and shows the closing text. RESULT_OK with code "100" is set only
	 * when resultCode is "100", adding ORDER_NO and APP_PARAM only for a non-empty order number.
	 * Any other result sets nothing, so the caller sees the default canceled result.
	 */
	final void finishWithResult() {
		
		// 종료버튼 처리
		closeButton.setVisibility(View.GONE);
		closeTitleText.setVisibility(View.VISIBLE);

		if(resultCode != null && resultCode.equals("100")) {
			Intent i = new Intent(getIntent().getAction());
			i.putExtra("RESULT_CODE", "100");
			if(orderNo != null && !orderNo.equals("")) {
				i.putExtra("ORDER_NO", orderNo);
				i.putExtra("APP_PARAM", appParam);
			}
			setResult(RESULT_OK, i);
		}
		
		delayHandler.sendEmptyMessageDelayed(33, 50L);
	}
	
	// 쿠폰 결제 수단 선택 목록
	static void showCouponPayDialog(TTPActBSPaymentResult result) {
		// The chosen index goes to CouponPayItemClickListener, which reads the same
		// COUPON_PAY_ITEMS array.
		new AlertDialog.Builder(new ContextThemeWrapper(result, TTPStyle.ttp_dialog_list))
				.setTitle(result.cTTPView.getLocalizedString("ttp_title_pay_coupon"))
				.setItems(CoreConstants.COUPON_PAY_ITEMS, new CouponPayItemClickListener(result))
				.show();
	}

	// 61 결과를 돌려주고 닫기, 33 종료
	static class ResultDelayHandler extends Handler {
		private final TTPActBSPaymentResult result;

		ResultDelayHandler(TTPActBSPaymentResult result) {
			super(Looper.getMainLooper());
			this.result = result;
		}

		@Override
		public void handleMessage(Message msg) {
			// Other message codes are ignored.
			if (msg.what == 61) result.finishWithResult();
			else if (msg.what == 33) result.finish();
		}
	}

	// 닫기 (제목 오른쪽 버튼, 닫기 버튼)
	static class CloseButtonClickListener implements View.OnClickListener {
		private final TTPActBSPaymentResult result;

		CloseButtonClickListener(TTPActBSPaymentResult result) {
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			result.finishWithResult();
		}
	}

	/**
	 * The right title button closes the screen the same way as the close button.
	 */
	static class RightButtonClickListener extends CloseButtonClickListener {
		RightButtonClickListener(TTPActBSPaymentResult result) {
			super(result);
		}
	}

	// 쿠폰 결제 수단 목록 (제목 왼쪽 버튼, 쿠폰 결제 버튼)
	static class CouponLinkClickListener implements View.OnClickListener {
		private final TTPActBSPaymentResult result;

		CouponLinkClickListener(TTPActBSPaymentResult result) {
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			showCouponPayDialog(result);
		}
	}

	/**
	 * The left title button opens the same coupon list as the coupon link.
	 */
	static class LeftButtonClickListener extends CouponLinkClickListener {
		LeftButtonClickListener(TTPActBSPaymentResult result) {
			super(result);
		}
	}

	// 휴대폰 인증 후 다시 결제 (휴대폰 인증 결제 화면 201)
	static class AuthLinkClickListener implements View.OnClickListener {
		private final TTPActBSPaymentResult result;

		AuthLinkClickListener(TTPActBSPaymentResult result) {
			this.result = result;
		}

		@Override
		public void onClick(View v) {
			// Screen 201 is started first, then finishWithResult closes this screen 50 ms later.
			result.startScreen(201, -1);
			result.finishWithResult();
		}
	}

	// 쿠폰으로 다시 결제 (결제 화면 99, 쿠폰 "2")
	static class CouponPayItemClickListener implements DialogInterface.OnClickListener {
		private final TTPActBSPaymentResult result;

		CouponPayItemClickListener(TTPActBSPaymentResult result) {
			this.result = result;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The selected label from COUPON_PAY_ITEMS is passed as CouponPayItem, with coupon
			// method "2", to payment screen 99.
			result.startScreen(99, -1, "ParamPayMethod", "2", "CouponPayItem", CoreConstants.COUPON_PAY_ITEMS[which]);
			result.finishWithResult();
		}
	}
}
