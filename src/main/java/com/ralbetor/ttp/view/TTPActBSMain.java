/*
 * Runs a purchase screen that reads launch parameters from intent extras or a deep-link URI,
 * settles the locale and the allowed payment methods, stores them through coreLogic, and then
 * drives the flow by posting message codes to payHandler. Code 110 picks a route in order. Google
 * in-app billing is used when googlePsku is set, and in-app store type 4 when iapTstoreAid is set.
 * Otherwise a background thread fetches the item data, and requestPayment builds the pay
 * parameters and opens a confirmation dialog or a payment screen. Child screens report back
 * through onActivityResult, which copies the saved payment result into this activity's result and
 * finishes. The nested listener classes each hold this activity and send button presses and
 * billing callbacks back into its static helpers.
 */
package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IabHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.core.TTPView;
import com.ralbetor.ttp.data.ItemData;
import com.ralbetor.ttp.data.LinkTarget;
import com.ralbetor.ttp.data.PayInfo;

import java.util.Locale;

public class TTPActBSMain extends TTPActBase {
	
	String launchFrom;
	String launchType;
	String paramValue;
	private String itemPrice;
	private String regJumin;
	String usePayPhone;
	String usePayCoupon;
	String usePayCard;
	String usePayPaypal;
	String forInternational;
	private String paramGlobal;
	private String useCouponMode;
	private String launchFromCp;
	private String usePayMol;
	private String usePayCherry;
	private String forDetail;
	
	ItemData itemInfo;
	/**
	 * Item returned by the GetItem request in payHandler case 110; requestPayment reads every
	 * field from it, so it must be set before that call runs.
	 */
	PayInfo itemData;
	String appParam;
	String errorMessage;
	String statusText;
	String extraData;
	private String countryIso;
	/**
	 * Query string built by requestPayment from AppCP, CPSeq, Price, Ship, ShipFee, Item and an
	 * empty Recv, then saved through coreLogic.savePayParams.
	 */
	String payParams;
	
	/**
	 * Set by onBackPressed; requestPayment does nothing once it is true, so an item fetch that
	 * completes after the user left opens no dialog or screen.
	 */
	boolean backPressed;
	boolean billingReady;
	/**
	 * True only when FOR_BILL_DIRECT is "Y". For users with hasJumin, it makes requestPayment skip
	 * the confirmation dialog and start item payment at once.
	 */
	boolean billDirect;
	/**
	 * Set only when Play services report SUCCESS; onDestroy touches billingHelper only in that
	 * case.
	 */
	boolean googleServicesAvailable;
	int playServicesStatus;
	
	// 구글 결제시만 사용하는 변수
	int retryCount = 0;
	/**
	 * Bound to the main looper, so messages sent from the fetch thread or from billing callbacks
	 * run their UI work on the main thread.
	 */
	final Handler payHandler = new PayHandler(this);
	public String googlePsku;
	public String googleBase64Key;
	public String extraParam;
	protected IabHelper billingHelper;
	
	// TStore 결제시만 사용하는 변수
	String iapTstoreAid;
	String iapTstorePid;
	
	// NHN결제 추가변수
	int iapNhnPrice;
	String iapNhnAid;
	String iapNhnPid;
	String iapNhnKey;
	
	// Coupon
	String couponCode;
	
	/**
	 * Also rerun by PayDialogPositiveListener after the phone number is saved, which is why the
	 * flags and messages are reset at the start instead of relying on field initial values.
	 */
	@Override
	protected void StartTTPActivity() {

		super.StartTTPActivity();
		
		menuEnabled = false;
		errorMessage = "";
		statusText = "";
		backPressed = false;
		billDirect = false;
		couponCode = "";
		getApplicationContext();
		
		// 파라메터 처리
		Bundle extras = getIntent().getExtras();
		// Without extras only the deep-link URI below can supply paramValue, the locale is left
		// unchanged and countryIso stays null; if no item arrives and coupon mode is off, the
		// activity finishes.
		if(extras != null){
			launchFrom = extras.getString("LAUNCH_FROM");
			launchFromCp = extras.getString("LAUNCH_FROM_CP");
			launchType = extras.getString("LAUNCH_TYPE");
			paramValue = extras.getString("PARAM_VALUE");
			itemPrice = extras.getString("ITEM_PRICE");
			regJumin = extras.getString("REG_JUMIN");
			usePayPhone = extras.getString("USE_PAY_PHONE");
			usePayCoupon = extras.getString("USE_PAY_COUPON");
			usePayCard = extras.getString("USE_PAY_CARD");
			usePayPaypal = extras.getString("USE_PAY_PAYPAL");
			usePayMol = extras.getString("USE_PAY_MOL");
			usePayCherry = extras.getString("USE_PAY_CHERRY");
			appParam = extras.getString("APP_PARAM");
			forDetail = extras.getString("FOR_DETAIL");
			useCouponMode = extras.getString("USE_COUPONMODE");
			forInternational = extras.getString("FOR_INTERNATIONAL");
			paramGlobal = extras.getString("PARAM_GLOBAL");
			googlePsku = extras.getString("GOOGLE_PSKU"); 
			googleBase64Key = extras.getString("GOOGLE_BASE64KEY");
			iapTstoreAid = extras.getString("IAP_TSTORE_AID");
			iapTstorePid = extras.getString("IAP_TSTORE_PID");
			// getInt yields 0 when the extra is absent.
			iapNhnPrice = extras.getInt("IAP_NHN_PRICE");
			iapNhnAid = extras.getString("IAP_NHN_AID");
			iapNhnPid = extras.getString("IAP_NHN_PID");
			iapNhnKey = extras.getString("IAP_NHN_KEY");
			
			// The locale in effect before any change here is stored so onActivityResult can
			// restore it when a child screen returns.
			coreLogic.savePref("CurrentLocale", Locale.getDefault().toString());
			
			// Check Country info 
			TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			
			// The country comes from the SIM, then the network, then the default locale; for
			// example an empty SIM value with network "kr" still selects Korean below.
			if ( !TextUtils.isEmpty(tm.getSimCountryIso()) ) {
				countryIso = tm.getSimCountryIso();
			} else {
				if ( !TextUtils.isEmpty(tm.getNetworkCountryIso()) ) {
					countryIso = tm.getNetworkCountryIso();
				}
				else {
					countryIso = Locale.getDefault().getCountry();
				} 
			}
			
			// Only Korea gets the Korean UI; any other country, or a null countryIso, falls to
			// English.
			if ( "kr".equalsIgnoreCase(countryIso) ) {
				changeLocale("ko");
			}
			else {
				changeLocale("en");
			}
			
			// 국내폰에 국내가 아닌결제를 요청하는 경우
			if ( "Y".equals(forInternational) ) {
				changeLocale("en");
			}
			
			// for bill
			String forBill = extras.getString("FOR_BILL");
			// for bill direct
			String forBillDirect = extras.getString("FOR_BILL_DIRECT");
			
			// parse param
			if(paramValue != null && launchType == null){
				LinkTarget linkTarget = CoreLogic.parseTarget(paramValue);
				if(linkTarget != null){
					launchType = linkTarget.type;
					paramValue = linkTarget.value;
				}
			}
			// default value
			if(launchFrom == null){
				// Defaults apply only when an extra is missing; an empty string passed by the
				// caller is kept as is.
				launchFrom = "5";
			}
			if(launchFromCp == null){
				launchFromCp = "1";
			}
			if(itemPrice == null){
				itemPrice = "";
			}
			if(regJumin == null){
				regJumin = "";
			}
			
			if(forBill != null && forBill.equals("Y")){
			}
			if(forBillDirect != null && forBillDirect.equals("Y")){
				billDirect = true;
			}
			
			if ( TTPUtil.isEmpty(appParam) )
				appParam = "";
		}
		
		// deep link
		Uri uri = getIntent().getData();
		// Deep-link values override the extras. UPP, UPC, UPCA and UPPA replace the pay-method
		// flags even when absent, which makes them null. The defaults further down then turn those
		// nulls back into "Y".
		if(uri != null){
			String paramItem = uri.getQueryParameter("I");
			String paramFrom = uri.getQueryParameter("F");
			String paramIsBill = uri.getQueryParameter("B");
			
			usePayPhone = uri.getQueryParameter("UPP");
			usePayCoupon = uri.getQueryParameter("UPC");
			usePayCard = uri.getQueryParameter("UPCA");
			usePayPaypal = uri.getQueryParameter("UPPA");
			
			// parse param
			if(paramItem != null){
				LinkTarget linkTarget = CoreLogic.parseTarget(paramItem);
				if(linkTarget != null){
					launchType = linkTarget.type;
					paramValue = linkTarget.value;
				}
			}
			// parse query parameter
			if(paramFrom != null && !paramFrom.equals("")){
				launchFrom = paramFrom;
			}
			if(paramIsBill != null && paramIsBill.equals("Y")){
			}
		}
		
		// 쿠폰 모드가 아니면 상품 정보가 있어야 한다.
		if( !"Y".equals(useCouponMode) && (paramValue == null || paramValue.equals("")) ){
			// 상품 정보가 존재하지 않을 경우는 에러처리
			finish();
		}else{
			// default value - USE PAY METHOD
			if(usePayPhone == null || usePayPhone.equals("")){
				usePayPhone = "Y";
			}
			if(usePayCoupon == null || usePayCoupon.equals("")){
				usePayCoupon = "Y";
			}
			if(usePayCard == null || usePayCard.equals("")){
				usePayCard = "Y";
			}
			if(usePayPaypal == null || usePayPaypal.equals("")){
				usePayPaypal = "Y";
			}
			
			// 국내 미이용 해외아이템 Case
			if ( !TTPUtil.isEmpty(forInternational) && "Y".equals(forInternational) ) {
				usePayCard = "N";
				
				if ( paramGlobal != null && paramGlobal != "" ) {
					String pgdata[] = paramGlobal.split(",");
					for ( int i=0; i < pgdata.length; i++ ) {
						String payMethod = pgdata[i];
						
						if ( payMethod.equals("CREDITCARD") )
							usePayCard = "Y";
						if ( payMethod.equals("PAYPAL") )
							usePayPaypal = "Y";
						if ( payMethod.equals("MOLPOINT") )
							usePayMol = "Y";
						if ( payMethod.equals("CHERRYCREDIT") )
							usePayCherry = "Y";
					}
				}
				// For International
				forInternational = "Y";
				// 해외 아이템 default
				usePayPhone = "N";
				usePayCoupon = "N";
				forDetail = "N";
			}
			
			// GoogleServices 연결확인
			playServicesStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (playServicesStatus == ConnectionResult.SUCCESS) {
				googleServicesAvailable = true;
			}
			
			String appPayType = "BS";
			
			// BS 모드는 AppPayType = BS
			coreLogic.saveAppSettings(appPayType, launchFrom, usePayPhone, usePayCoupon, usePayCard, usePayPaypal, usePayMol, usePayCherry, appParam, forInternational, countryIso);
			
			// A stored phone number that differs from the device number stops the flow at a
			// dialog: OK saves the new number and reruns StartTTPActivity, Cancel finishes. An
			// empty stored number skips this check.
			if ( !coreLogic.getDecryptedPref("Phone").equals("") && !coreLogic.getDecryptedPref("Phone").equals(coreLogic.getPhoneNumber()) ) {
				
				AlertDialog Mdlg;
				Mdlg = new AlertDialog.Builder(TTPActBSMain.this)
					.setTitle(cTTPView.getLocalizedString("ttp_title_ttp"))
					.setMessage(cTTPView.getLocalizedString("ttp_msg_error_phone"))
					.setPositiveButton(cTTPView.getLocalizedString("ttp_btn_ok"), new PayDialogPositiveListener(this))
					.setNegativeButton(cTTPView.getLocalizedString("ttp_btn_cancel"), new PayDialogNegativeListener(this))
					.show();
			}
			else if("Y".equals(useCouponMode)) {
				payHandler.sendEmptyMessage(120);

			} else {
				if(forDetail != null && forDetail.equals("Y")){
					// 101 opens the item detail screen, whose result returns with request code 5.
					payHandler.sendEmptyMessage(101);
				}else{
					if (! TTPUtil.isEmpty(forInternational) && "Y".equals(forInternational) ) {
					}
					// 110 chooses the billing route and, for ordinary items, fetches item data
					// first.
					payHandler.sendEmptyMessage(110);
				}
			}
		}
	}
	
	// 키 이벤트 처리
	@Override
	public void onBackPressed() {

		// The flag is set before finish so a requestPayment still pending from the fetch thread
		// sees it and opens nothing.
		backPressed = true;
		finish();
	}
	
	// 선택된 아이템의 결제 파라메터를 구성하고 알맞은 결제 화면을 띄운다.
	static void requestPayment(TTPActBSMain main) {
		// Runs on the main thread through post from the fetch thread. Any exception, such as a
		// null launchType reaching equals, becomes the generic data error and message 90.
		try {
			if (!main.backPressed) {
				// 아이템 정보는 '^'로 구분한다.
				String item = "" + main.itemData.itemCode + "^";
				if (!main.launchType.equals("Item")) {
					item = item + main.paramValue + "^";
				} else {
					item = item + "^";
				}
				item = item + main.itemData.productCode + "^";
				item = item + main.itemData.itemName + "^";
				item = item + main.itemData.itemOption + "^";
				item = item + main.itemData.price + "^";
				item = item + "1^";
				item = item + main.itemData.price + "^";
				
				// Ship is "1" only when shipType is 1; any other value sends "0". Item goes
				// through TTPUtil.encodeParam, and Recv is left empty.
				main.payParams = "AppCP=" + main.coreLogic.getAppCp() + "&CPSeq=" + main.itemData.cpSeq
						+ "&Price=" + main.itemData.price + "&Ship=" + (main.itemData.shipType == 1 ? "1" : "0")
						+ "&ShipFee=" + main.itemData.shipFee + "&Item=" + TTPUtil.encodeParam(item)
						+ "&Recv=";
				// Extends payParams with PriceType and an unencoded ItemName; both strings are
				// saved together below.
				String payItemParams = main.payParams + "&PriceType=" + Integer.toString(main.itemData.priceType)
						+ "&ItemName=" + main.itemData.itemName;
				
				// 통화 설정 확인
				if ("Y".equals(main.forInternational)) {
					if (main.itemData.priceType != 1) {
						Toast.makeText(main.getApplicationContext(), main.cTTPView.getLocalizedString("ttp_msg_error_set_currency"), Toast.LENGTH_SHORT)
								.show();
						main.finish();
						return;
					}
				} else if (main.itemData.priceType != 0) {
					Toast.makeText(main.getApplicationContext(), main.cTTPView.getLocalizedString("ttp_msg_error_set_currency"), Toast.LENGTH_SHORT)
							.show();
					main.finish();
					return;
				}
				
				main.coreLogic.savePayParams(main.payParams, main.itemData.cpSeq, main.itemData.cpName,
						Integer.toString(main.itemData.price), Integer.toString(main.itemData.priceType),
						main.itemData.payOption, main.itemData.guideService, main.itemData.itemDescription, payItemParams);
				
				// When hasJumin is true the route goes in this order. International items go to
				// phone payment "3", and billDirect goes straight to item payment. With phone
				// disabled, the first enabled of coupon "2", card "3" or PayPal "4" is used;
				// otherwise a confirmation dialog opens. Without it, international items go to
				// phone payment and others to item payment with ItemPay false.
				if (main.coreLogic.hasJumin()) {
					if ("Y".equals(main.forInternational)) {
						main.startPhonePayment("3");
					} else if (main.billDirect) {
						main.startItemPayment(true);
					} else if (!main.usePayPhone.equals("Y")
							&& (main.usePayCoupon.equals("Y") || main.usePayCard.equals("Y") || main.usePayPaypal.equals("Y"))) {
						if (main.usePayCoupon.equals("Y")) {
							main.startPaymentMethod("2");
						} else if (main.usePayCard.equals("Y")) {
							main.startPaymentMethod("3");
						} else if (main.usePayPaypal.equals("Y")) {
							main.startPaymentMethod("4");
						}
					} else {
						View view = main.cTTPView.createPayConfirmDialog(TTPUtil.formatPrice(main.itemData.price, main.itemData.priceType));
						AuthDialogBuilder builder = new AuthDialogBuilder(main, main.cTTPView);
						builder.setTitle(main.cTTPView.getLocalizedString("ttp_title_bs_pay"));
						builder.setView(view)
							.setPositiveButton(main.cTTPView.getLocalizedString("ttp_btn_pay_agree"), new PayAgreeClickListener(main))
							.setNegativeButton(main.cTTPView.getLocalizedString("ttp_btn_cancel"), new PayCancelClickListener(main));
						Dialog dialog = builder.create();
						
						// With phone enabled and coupon disabled the other-methods row is hidden;
						// otherwise the coupon and card links get click listeners only when their
						// method is enabled.
						if (!main.usePayCoupon.equals("Y") && main.usePayPhone.equals("Y")) {
							((LinearLayout) view.findViewById(main.cTTPView.getIdResource("ttp_ll_pay_other"))).setVisibility(View.GONE);
						} else {
							if (main.usePayCoupon.equals("Y")) {
								((TextView) view.findViewById(main.cTTPView.getIdResource("ttp_tv_pay_coupon")))
										.setOnClickListener(new CouponPayClickListener(main, dialog));
							}
							if (main.usePayCard.equals("Y")) {
								((TextView) view.findViewById(main.cTTPView.getIdResource("ttp_tv_pay_card")))
										.setOnClickListener(new CardPayClickListener(main, dialog));
							}
						}
						// Touching outside cannot dismiss the dialog; the key listener added after
						// show makes Back close it and finish the activity.
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						dialog.setOnKeyListener(new PayDialogKeyListener(main, dialog));
					}
				} else if ("Y".equals(main.forInternational)) {
					main.startPhonePayment("3");
				} else {
					main.startItemPayment(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			main.errorMessage = main.cTTPView.getLocalizedString("ttp_msg_error_data");
			main.payHandler.sendEmptyMessage(90);
		}
	}
	
	/**
	 * Called when the user agrees in the confirmation dialog; starts item payment with ItemPay
	 * true.
	 */
	static void payWithItem(TTPActBSMain main) {
		main.startItemPayment(true);
	}
	
	/**
	 * Opens payment screen 99 with method "1" and the registration value; request code 7 routes
	 * its result back through onActivityResult, which then finishes this activity.
	 */
	private void startItemPayment(boolean isItemPay) {

		Intent intent = cTTPView.GetIntent(99);
		intent.putExtra("REG_JUMIN", regJumin);
		intent.putExtra("ItemPay", isItemPay);
		intent.putExtra("ParamPayMethod", "1");
		startActivityForResult(intent, 7);
	}
	
	static void payWithMethod(TTPActBSMain main, String payMethod) {
		main.startPaymentMethod(payMethod);
	}
	
	/**
	 * Same screen and request code as startItemPayment, but ItemPay is false and the caller
	 * chooses the method code.
	 */
	private void startPaymentMethod(String ParamPayMethod) {

		Intent intent = cTTPView.GetIntent(99);
		intent.putExtra("REG_JUMIN", regJumin);
		intent.putExtra("ItemPay", false);
		intent.putExtra("ParamPayMethod", ParamPayMethod);
		startActivityForResult(intent, 7);
	}
	
	/**
	 * Screen 120 receives no REG_JUMIN, unlike screen 99.
	 */
	private void startPhonePayment(String ParamPayMethod) {

		Intent intent = cTTPView.GetIntent(120);
		intent.putExtra("ItemPay", false);
		intent.putExtra("ParamPayMethod", ParamPayMethod);
		startActivityForResult(intent, 7);
	}
	
	/**
	 * Passes paramValue both as ItemSeq and PARAM_VALUE; request code 5 returns through
	 * onActivityResult.
	 */
	static void startItemDetail(TTPActBSMain main) {
		Intent intent = main.cTTPView.GetIntent(1003);
		intent.putExtra("ItemSeq", main.paramValue);
		intent.putExtra("PARAM_VALUE", main.paramValue);
		intent.putExtra("APP_PARAM", main.appParam);
		main.startActivityForResult(intent, 5);
	}
	
	// 3: NHN, 4: TStore 인앱 결제
	static void startInAppPayment(TTPActBSMain main, int storeType) {
		if (storeType == 3) {
			Intent intent = main.cTTPView.GetIntent(116);
			intent.putExtra("IAP_NHN_AID", main.iapNhnAid);
			intent.putExtra("IAP_NHN_PID", main.iapNhnPid);
			intent.putExtra("IAP_NHN_KEY", main.iapNhnKey);
			intent.putExtra("IAP_NHN_PRICE", main.iapNhnPrice);
			intent.putExtra("APP_PARAM", main.appParam);
			main.startActivityForResult(intent, 9);
		} else if (storeType == 4) {
			Intent intent = main.cTTPView.GetIntent(115);
			intent.putExtra("IAP_TSTORE_AID", main.iapTstoreAid);
			intent.putExtra("IAP_TSTORE_PID", main.iapTstorePid);
			intent.putExtra("APP_PARAM", main.appParam);
			main.startActivityForResult(intent, 9);
		} else {
			Toast.makeText(main, main.errorMessage, Toast.LENGTH_SHORT).show();
			main.errorMessage = "\uc5c6\ub294 \uc778\uc571 \uacb0\uc81c\ub124~~~ \uc73c\ud6c4\ub8e8\uafb8\uafb8\ub8e8\ud6c4\uc73c\uc73c\ud6c4\ub8e8\uafb8\uafb8\ub8e8\ud6c4\uc73c\uc73c\ud6c4\ub8e8\uafb8\uafb8\ub8e8\ud6c4\uc73c\uc73c\ud6c4\ub8e8\uafb8\uafb8\ub8e8\ud6c4\uc73c\uc73c\ud6c4\ub8e8\uafb8\uafb8\ub8e8\ud6c4 ";
			main.payHandler.sendEmptyMessage(90);
		}
	}
	
	/**
	 * Every result goes to billingHelper first, before the request codes below are checked. The
	 * locale saved in StartTTPActivity is then restored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// 구글 결제부분
		if (billingHelper != null){
			billingHelper.b();
			billingHelper.a(requestCode, resultCode, data);
		}
		
		changeLocale(coreLogic.getPref("CurrentLocale"));
		
		// Codes 7 and 5 forward a result only when the Action preference is "Payment". The code,
		// order number and app param come from preferences, which are then cleared, and the
		// activity finishes either way.
		if (requestCode == 7) {
			if (coreLogic.getPref("Action").equals("Payment")) {
				Intent intent = new Intent(getIntent().getAction());
				intent.putExtra("RESULT_CODE", coreLogic.getPref("PayResult"));
				intent.putExtra("ORDER_NO", coreLogic.getPref("PayOrderNo"));
				intent.putExtra("APP_PARAM", coreLogic.getPref("AppParam"));
				setResult(RESULT_OK, intent);
				coreLogic.clearPaymentResult();
			}
			finish();
		}
		else if (requestCode == 5) {
			if (coreLogic.getPref("Action").equals("Payment")) {
				Intent intent = new Intent(getIntent().getAction());
				intent.putExtra("RESULT_CODE", coreLogic.getPref("PayResult"));
				intent.putExtra("ORDER_NO", coreLogic.getPref("PayOrderNo"));
				intent.putExtra("APP_PARAM", coreLogic.getPref("AppParam"));
				setResult(RESULT_OK, intent);
				coreLogic.clearPaymentResult();
			}
			finish();
		} 
		else if (requestCode == 9) {
			// Code 9 copies the in-app screen's extras unchanged; any result other than RESULT_OK
			// finishes without setting a result.
			if (resultCode == RESULT_OK) {
				String credit = data.getStringExtra("RESULT_CODE");
				String message = data.getStringExtra("RESULT_MSG");
				String iapResult = data.getStringExtra("IAP_RESULT");
				String iapAppParam = data.getStringExtra("APP_PARAM");
				
				// 아이템구매 직후 상태정보를 구성한다.
				Intent i = new Intent(getIntent().getAction());
				i.putExtra("RESULT_CODE", credit);
				i.putExtra("RESULT_MSG", message);
				i.putExtra("IAP_RESULT", iapResult);
				i.putExtra("APP_PARAM", iapAppParam);
				setResult(RESULT_OK, i);
				coreLogic.clearPaymentResult();
			}
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//Locale 변경
	private void changeLocale(String language) { 
		String[] parts = language.split("_");
		Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(language);
		Locale.setDefault(locale);
		 
		Configuration config = new Configuration();
		config.locale = locale;
		
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}
	
	/**
	 * Shows the coupon outcome text; OK and Back both finish the activity whichever result is
	 * shown.
	 */
	protected final void showCouponResult(final boolean result) {
		
		View view = cTTPView.createCouponCompleteDialog();
		TextView message = (TextView)view.findViewById(cTTPView.getIdResource("ttp_tv_coupon_complete"));

		if (result) 
			message.setText(cTTPView.getLocalizedString("ttp_msg_coupon_complete_ok"));
		else
			message.setText(cTTPView.getLocalizedString("ttp_msg_coupon_complete_fail"));
		
		AuthDialogBuilder builder = new AuthDialogBuilder(this, cTTPView);
		builder.setTitle(cTTPView.getLocalizedString("ttp_msg_coupon_title"));	
		builder.setView(view)
			.setPositiveButton(cTTPView.getLocalizedString("ttp_btn_ok"), new AuthDialogUseCouponOkListener(this, result));

		final Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		dialog.setOnKeyListener(new AuthDialogKeyListener(this, dialog));
	}
	
	/**
	 * Reached from InventoryFinishedListener only after setup succeeded and no owned purchase of
	 * googlePsku was found.
	 */
	protected final void startBilling() {
		
		if (billingHelper != null)
			billingHelper.b();
		
		billingHelper.a (this, googlePsku, purchaseListener);
	}

	/**
	 * These listeners are handed to billingHelper in sequence: setup, inventory query, purchase,
	 * then consume.
	 */
	IabHelper.OnIabSetupFinishedListener setupListener = new SetupFinishedListener(this);
	IabHelper.QueryInventoryFinishedListener inventoryListener = new InventoryFinishedListener(this);
	private IabHelper.OnIabPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);
	IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeFinishedListener(this);
	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		
		// billingHelper is released and cleared only when Play services were available at start.
		if (googleServicesAvailable) {
			if (billingHelper != null)
				billingHelper.a();
			billingHelper = null;
		}
	}

	/**
	 * 결제 처리: 90 오류 표시 후 종료, 101 상품 화면, 110 결제 (구글 상품이면 구글 결제, T store 상품이면 T store 결제, 아니면 상품 조회 후 결제)
	 */
	static class PayHandler extends Handler {
		private final TTPActBSMain main;

		PayHandler(TTPActBSMain main) {
			// Bound to the main looper instead of the creating thread, so the background thread in
			// case 110 can send and post to it.
			super(Looper.getMainLooper());
			this.main = main;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// errorMessage must be set before 90 is sent, since the toast reads it just before
			// finishing.
			case 90:
				Toast.makeText(main, main.errorMessage, Toast.LENGTH_SHORT).show();
				main.finish();
				break;
			case 101:
				startItemDetail(main);
				break;
			case 110:
				// A Google product id takes priority over an in-app store id, which takes priority
				// over the server item lookup.
				if (!TTPUtil.isEmpty(main.googlePsku)) {
					// Continues in SetupFinishedListener once setup completes.
					main.billingHelper = new IabHelper(main, main.googleBase64Key);
					main.billingHelper.startSetup(main.setupListener);
					break;
				}
				if (!TTPUtil.isEmpty(main.iapTstoreAid)) {
					startInAppPayment(main, 4);
					break;
				}
				// The network work runs off the main thread, and a user is registered first when
				// no app key exists. Only resultCode "100" counts as success, and requestPayment
				// is posted back to the main thread.
				new Thread(() -> {
					if (!main.coreLogic.hasAppKey()) main.coreLogic.registerUser(0);
					// A null launchType is sent as the text "null" in Type.
					PayInfo info = TTPUtil.request(main.coreLogic, "/Item/GetItem.aspx", "&Type=" + main.launchType + "&Item=" + TTPUtil.encodeParam(main.paramValue));
					if (info != null && info.resultCode.equals("100")) {
						main.itemData = info;
						post(() -> requestPayment(main));
					} else {
						// A null response falls back to the generic data error, while a failed
						// response shows its own message.
						main.errorMessage = info != null ? info.message : main.cTTPView.getLocalizedString("ttp_msg_error_data");
						sendEmptyMessage(90);
					}
				}).start();
				break;
			}
		}
	}

	// 결제 확인 대화상자
	static class AuthDialogBuilder extends AlertDialog.Builder {
		AuthDialogBuilder(TTPActBSMain main, TTPView view) {
			super(main);
		}
	}

	// 결제 동의: 휴대폰 결제
	static class PayAgreeClickListener implements DialogInterface.OnClickListener {
		private final TTPActBSMain main;

		PayAgreeClickListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			payWithItem(main);
		}
	}

	// 결제 취소, 휴대폰 번호 변경 취소
	static class PayCancelClickListener implements DialogInterface.OnClickListener {
		private final TTPActBSMain main;

		PayCancelClickListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			main.finish();
		}
	}

	/**
	 * Cancel in the phone-change dialog finishes the activity, as PayCancelClickListener does.
	 */
	static class PayDialogNegativeListener extends PayCancelClickListener {
		PayDialogNegativeListener(TTPActBSMain main) {
			super(main);
		}
	}

	// 휴대폰 번호 변경 확인: 새 번호를 저장하고 다시 시작
	static class PayDialogPositiveListener implements DialogInterface.OnClickListener {
		private final TTPActBSMain main;

		PayDialogPositiveListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Saving the device number first makes the comparison in the rerun match, so the
			// dialog does not appear again.
			main.coreLogic.saveEncryptedPref("Phone", main.coreLogic.getPhoneNumber());
			main.StartTTPActivity();
		}
	}

	// 다른 결제 수단 선택: 쿠폰 "2", 카드 "3"
	static class CouponPayClickListener implements View.OnClickListener {
		private final TTPActBSMain main;
		private final Dialog dialog;
		private final String payMethod;

		CouponPayClickListener(TTPActBSMain main, Dialog dialog) {
			// The two-argument form selects coupon "2"; CardPayClickListener passes "3" instead.
			this(main, dialog, "2");
		}

		CouponPayClickListener(TTPActBSMain main, Dialog dialog, String payMethod) {
			this.main = main;
			this.dialog = dialog;
			this.payMethod = payMethod;
		}

		@Override
		public void onClick(View v) {
			// The confirmation dialog is dismissed first so it is not left open behind the payment
			// screen.
			dialog.dismiss();
			payWithMethod(main, payMethod);
		}
	}

	static class CardPayClickListener extends CouponPayClickListener {
		CardPayClickListener(TTPActBSMain main, Dialog dialog) {
			super(main, dialog, "3");
		}
	}

	// 대화상자에서 뒤로가기: 닫고 종료
	static class PayDialogKeyListener implements DialogInterface.OnKeyListener {
		private final TTPActBSMain main;
		private final Dialog dialog;

		PayDialogKeyListener(TTPActBSMain main, Dialog dialog) {
			this.main = main;
			this.dialog = dialog;
		}

		@Override
		public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
			// Only the Back key release is handled; the key-down event and other keys return false
			// so the dialog processes them normally.
			if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
			dialog.dismiss();
			main.finish();
			return true;
		}
	}

	/**
	 * Same Back behaviour, used for the coupon result dialog.
	 */
	static class AuthDialogKeyListener extends PayDialogKeyListener {
		AuthDialogKeyListener(TTPActBSMain main, Dialog dialog) {
			super(main, dialog);
		}
	}

	// 쿠폰 사용 결과 확인
	static class AuthDialogUseCouponOkListener extends PayCancelClickListener {
		/**
		 * OK finishes the activity for either coupon result.
		 */
		AuthDialogUseCouponOkListener(TTPActBSMain main, boolean result) {
			super(main);
		}
	}

	// 구글 결제 준비 후 미소비 구매 조회
	static class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
		private final TTPActBSMain main;

		SetupFinishedListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onIabSetupFinished(IabHelper.IabResult result) {
			// Queries for an existing purchase of googlePsku before buying; a failed setup ends
			// through message 90 with the result's message.
			if (result.isSuccess()) {
				main.billingHelper.queryInventory(main.googlePsku, main.inventoryListener);
			} else {
				main.errorMessage = result.getMessage();
				main.payHandler.sendEmptyMessage(90);
			}
		}
	}

	// 소비하지 않은 구매가 있으면 소비, 없으면 구매 시작
	static class InventoryFinishedListener implements IabHelper.QueryInventoryFinishedListener {
		private final TTPActBSMain main;

		InventoryFinishedListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onQueryInventoryFinished(IabHelper.IabResult result, IabHelper.Purchase owned) {
			if (!result.isSuccess()) {
				main.errorMessage = result.getMessage();
				main.payHandler.sendEmptyMessage(90);
			} else if (owned != null) {
				main.billingHelper.consume(owned, main.consumeListener);
			} else {
				main.startBilling();
			}
		}
	}

	// 구매 완료면 소비, 실패나 취소면 결과 없이 종료
	static class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener {
		private final TTPActBSMain main;

		PurchaseFinishedListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onIabPurchaseFinished(IabHelper.IabResult result, IabHelper.Purchase purchase) {
			if (result.isSuccess()) {
				main.billingHelper.consume(purchase, main.consumeListener);
			} else {
				// Failure or cancel finishes without calling setResult, so the caller sees the
				// default canceled result.
				main.finish();
			}
		}
	}

	// 소비 완료면 결제 결과 "100"과 주문번호를 돌려주고 종료
	static class ConsumeFinishedListener implements IabHelper.OnConsumeFinishedListener {
		private final TTPActBSMain main;

		ConsumeFinishedListener(TTPActBSMain main) {
			this.main = main;
		}

		@Override
		public void onConsumeFinished(IabHelper.Purchase purchase, IabHelper.IabResult result) {
			// Success returns code "100", the purchase's order id and the original appParam; a
			// failed consume finishes without setting a result.
			if (result.isSuccess()) {
				Intent intent = new Intent(main.getIntent().getAction());
				intent.putExtra("RESULT_CODE", "100");
				intent.putExtra("ORDER_NO", purchase.getOrderId());
				intent.putExtra("APP_PARAM", main.appParam);
				main.setResult(RESULT_OK, intent);
			}
			main.finish();
		}
	}
}
