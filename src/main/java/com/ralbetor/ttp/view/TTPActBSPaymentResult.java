package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
   
	Handler delayHandler = new ResultDelayHandler(this);
   	
   @Override
   protected void StartTTPActivity() {
	   
	   super.StartTTPActivity();

	   paymentMethod = "";
	   resultHandled = false;
	   
	   Bundle extras = getIntent().getExtras();
	   
		String paygubun = extras.getString("PayGubun");
		String paytype = extras.getString("PayType");
		String message = extras.getString("RESULT_MSG");
		String reason = extras.getString("Reason");
		
		resultCode = extras.getString("RESULT_CODE");
		orderNo = extras.getString("ORDER_NO");
		appParam = extras.getString("APP_PARAM");
		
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
		
		if(TTPUtil.isEmpty(payUseCurrency))
			payUseCurrency = "0";
		
		TextView titleText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_title_center"));

		Button btnLeft = (Button)findViewById(cTTPView.getViewId("ttp_btn_title_left"));
		
		Button btnRight = (Button)findViewById(cTTPView.getViewId("ttp_btn_title_right"));
		
		TextView cpNameText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_cp_name"));
		TextView priceText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_price"));
		
		TextView messageText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_result_msg"));
		TextView reasonText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_reason"));
		TextView guideText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_guide_service"));
		
		TextView messageKidsText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_msg"));
		TextView messageKids2Text = (TextView)findViewById(cTTPView.getViewId("ttp_tv_msg_kids"));
		
		LinearLayout reasonLayout = (LinearLayout)findViewById(cTTPView.getViewId("ttp_ll_reason"));
		
		closeButton = (Button)findViewById(cTTPView.getViewId("ttp_btn_close"));
		closeTitleText = (TextView)findViewById(cTTPView.getViewId("ttp_tv_close"));
		
		Button authEnterButton = (Button)findViewById(cTTPView.getViewId("ttp_btn_pay_auth_link"));
		Button couponEnterButton = (Button)findViewById(cTTPView.getViewId("ttp_btn_pay_coupon_link"));
		
		// set value
		titleText.setText(cTTPView.getString("ttp_title_payment"));
		cpNameText.setText(payCpName);
		priceText.setText(TTPUtil.formatPriceText(payPrice, Integer.parseInt(payUseCurrency)));
		
		messageText.setText(message);
		reasonText.setText(reason);
		guideText.setText(coreLogic.getPref("ItemGuideService"));
		
		// error message 
		if(paytype != null && !resultCode.equals("100") && coreLogic.getPref("AppUsePayCoupon").equals("Y")){
			btnLeft.setText(cTTPView.getString("ttp_btn_use_coupon"));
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
			if(resultCode.equals("100")) {
				messageKidsText.setText(cTTPView.getString("ttp_msg_pay_success"));
				if("1".equals(paytype)) {
					messageKids2Text.setVisibility(View.VISIBLE);
				}
				couponEnterButton.setVisibility(View.GONE);
				coreLogic.clearPayParams();
				
				coreLogic.savePaymentResult(resultCode, orderNo, appParam);
				
			} else {
				if(orderNo.equals("405") || orderNo.equals("406") || orderNo.equals("450") || orderNo.equals("609") )  {
					messageKidsText.setText(cTTPView.getString("ttp_msg_pay_failure_auth"));

					if(coreLogic.getPref("AppUsePayPhone").equals("Y")){
						// 휴대폰 인증
						authEnterButton.setVisibility(View.VISIBLE);
					}
				}
				else if ( (!orderNo.equals("902") && !orderNo.equals("905") && reason.contains("주민등록")) || reason.contains("통신사 구분") ) {
					messageKidsText.setText(cTTPView.getString("ttp_msg_pay_failure_auth"));

					if(coreLogic.getPref("AppUsePayPhone").equals("Y")){
						// 휴대폰 인증
						authEnterButton.setVisibility(View.VISIBLE);
					}
				}		
				else {
					messageKidsText.setText(cTTPView.getString("ttp_msg_pay_failure"));
					reasonLayout.setVisibility(View.VISIBLE);
					
					if(coreLogic.getPref("AppUsePayCoupon").equals("Y")){
						
					}
				}
			}
		} 
		else if(paygubun.equals("Cancel")) {
			if(resultCode.equals("100")) {
				messageKidsText.setText(cTTPView.getString("ttp_msg_pay_cancel_success"));
			} else {
				messageKidsText.setText(cTTPView.getString("ttp_msg_pay_cancel_failure"));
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
			delayHandler.sendEmptyMessageDelayed(61, 50L);
		}
	}
   
	@Override
	public void onBackPressed() {
		
		// 뒤로가기 처리
		finishWithResult();
	}
	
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
		new AlertDialog.Builder(new ContextThemeWrapper(result, TTPStyle.ttp_dialog_list))
				.setTitle(result.cTTPView.getString("ttp_title_pay_coupon"))
				.setItems(CoreConstants.COUPON_PAY_ITEMS, new CouponPayItemClickListener(result))
				.show();
	}
}
