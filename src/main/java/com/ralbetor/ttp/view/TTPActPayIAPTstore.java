/*
 * Reads the T store app id and product id from the intent extras, sends one payment request
 * through IapPlugin, and returns the outcome to the calling activity with setResult and finish. If
 * either id is missing, or the plugin returns no request id, the screen closes at once with
 * RESULT_CODE "99". Otherwise the answer arrives later through TstorePaymentCallback. That
 * callback wraps either the parsed JSON response or the error code and message in a Response and
 * posts it to TstoreHandler on the main looper, which builds the result intent and closes the
 * screen.
 */
package com.ralbetor.ttp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.data.PayInfo;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.helper.GsonConverter;
import com.skplanet.helper.ParamsBuilder;
import com.skplanet.pdu.Response;

import org.json.JSONObject;

public class TTPActPayIAPTstore extends TTPActBase {

	PayInfo payData;

	JSONObject json = null;
	CoreLogic coreLogic2 = null;

	private IapPlugin iapPlugin;

	/**
	 * Filled from "req.id" in the bundle that sendPaymentRequest returns; only a non-empty value
	 * counts as a sent request.
	 */
	private String requestId;

	String aid = "";
	private String pid = "";
	String appParam = "";

	public TTPActPayIAPTstore() {
		super();
		new TstoreRequestCallback();
	}

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		// Every result intent reads the "AppParam" preference through coreLogic2, so it must be
		// created before any exit path, including the early parameter failure.
		coreLogic2 = new CoreLogic(this);

		iapPlugin = IapPlugin.getPlugin(this);

		boolean paramResult = false;

		// 파라미터 셋팅
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// A missing key yields null, and TextUtils.isEmpty treats null like "", so an absent
			// extra fails the check below.
			aid = bundle.getString("IAP_TSTORE_AID");
			pid = bundle.getString("IAP_TSTORE_PID");
			appParam = bundle.getString("APP_PARAM");
		}

		// 파라미터 검사
		paramResult = !TextUtils.isEmpty(pid) && !TextUtils.isEmpty(aid) ? true
				: false;

		if (paramResult == false) {

			// The caller's intent action is reused, and RESULT_OK is used even for failures, so
			// callers must read RESULT_CODE to tell the cases apart.
			Intent retIntent = new Intent(this.getIntent().getAction());
			retIntent.putExtra("RESULT_CODE", "99");
			retIntent.putExtra("APP_PARAM", coreLogic2.getPref("AppParam"));
			retIntent.putExtra("IAP_RESULT", "파라미터가 올바르지 않습니다.");
			retIntent.putExtra("RESULT_MSG", "파라미터가 올바르지 않습니다.");
			setResult(android.app.Activity.RESULT_OK, retIntent);

			finish();
		} else {
			ParamsBuilder params = new ParamsBuilder();

			// For example, appid "ab12" is sent as "AB12" and product_id " p01 " as "p01".
			params.put("appid", aid.toUpperCase()).put("product_id", pid.trim());

			String checkoutWithParams = params.build();

			// The callback holds this activity so that it can reach its handler; the screen stays
			// open, showing the toast, until the callback answers.
			Bundle response = iapPlugin.sendPaymentRequest(checkoutWithParams,
					new TstorePaymentCallback(this));

			// the request only counts as sent when a request id comes back
			paramResult = false;
			if (response != null) {
				requestId = response.getString("req.id");

				if (requestId != null && requestId.length() != 0) {
					paramResult = true;
				}

			}

			if (paramResult) {
				Toast.makeText(this, "TSTORE 결제 요청 중입니다.", Toast.LENGTH_LONG)
						.show();

			} else {

				Intent retIntent = new Intent(this.getIntent().getAction());
				retIntent.putExtra("RESULT_CODE", "99");
				retIntent.putExtra("APP_PARAM", coreLogic2.getPref("AppParam"));
				retIntent.putExtra("IAP_RESULT", "결제 요청 실패");
				retIntent.putExtra("RESULT_MSG", "결제 요청 실패");
				setResult(android.app.Activity.RESULT_OK, retIntent);

				finish();
			}

		}

	}

	/**
	 * The handler is bound to the main looper, so setResult and finish run on the UI thread
	 * whatever thread the plugin calls back on.
	 */
	Handler handler = new TstoreHandler(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Releases the plugin obtained in StartTTPActivity.
		iapPlugin.exit();
	}

	@SuppressWarnings("unused")
	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	/**
	 * T store 결제 응답: 결제 완료("0")면 RESULT_CODE "100", 아니면 T store의 코드와 메시지를 돌려주고 닫는다
	 */
	static class TstoreHandler extends Handler {
		private final TTPActPayIAPTstore tstore;

		TstoreHandler(TTPActPayIAPTstore tstore) {
			super(Looper.getMainLooper());
			this.tstore = tstore;
		}

		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the Response that TstorePaymentCallback.send built; code "0" is reported
			// as "100", and any other code is passed through unchanged.
			Response.Result result = ((Response) msg.obj).result;
			Intent retIntent = new Intent(tstore.getIntent().getAction());
			retIntent.putExtra("RESULT_CODE", "0".equals(result.code) ? "100" : result.code);
			retIntent.putExtra("APP_PARAM", tstore.coreLogic2.getPref("AppParam"));
			retIntent.putExtra("IAP_RESULT", msg.getData().getString("IAP_RESULT"));
			retIntent.putExtra("RESULT_MSG", result.message);
			tstore.setResult(RESULT_OK, retIntent);
			tstore.finish();
		}
	}

	// 결제 요청의 응답 (JSON) 또는 오류를 화면 스레드로 넘긴다
	static class TstorePaymentCallback implements IapPlugin.RequestCallback {
		private final TTPActPayIAPTstore tstore;

		TstorePaymentCallback(TTPActPayIAPTstore tstore) {
			this.tstore = tstore;
		}

		@Override
		public void onResponse(String json) {
			// A successful response sends the raw JSON as IAP_RESULT, while onError sends the
			// error message in that slot.
			send(new GsonConverter().fromJson(json), json);
		}

		@Override
		public void onError(String requestId, String code, String message) {
			Response response = new Response();
			response.result = new Response.Result();
			response.result.code = code;
			response.result.message = message;
			send(response, message);
		}

		private void send(Response response, String text) {
			// Message what is 0; the IAP_RESULT text travels in the message's data bundle next to
			// the Response in obj.
			Message msg = tstore.handler.obtainMessage(0, response);
			msg.getData().putString("IAP_RESULT", text);
			msg.sendToTarget();
		}
	}

	// 명령 요청의 응답 (만들기만 하고 요청에 쓰지 않는다)
	static class TstoreRequestCallback implements IapPlugin.RequestCallback {
		@Override
		public void onResponse(String json) {
		}

		@Override
		public void onError(String requestId, String code, String message) {
		}
	}
}
