package com.ralbetor.ttp.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.core.CoreConstants;
import com.ralbetor.ttp.core.CoreLogic;
import com.ralbetor.ttp.data.PayInfo;

import java.util.Arrays;

/**
 * 결제 수단 화면 공통: 서버 요청(작업 스레드), 결제 결과 화면, 다른 결제 화면으로 넘기기, 안내 대화상자.
 * 화면 번호: 111 페이팔, 113 해외 카드, 119 체리, 201 휴대폰 인증, 202 상품권 선택, 203 국내 카드,
 * 211~217 상품권 (CoreConstants.COUPON_PAY_ITEMS 순서), 1004 결제 결과
 */
final class TTPPayRequest {

	interface Answer {
		void onAnswer(PayInfo res);
	}

	/** 서버에 요청하고 응답(실패면 null)을 화면 스레드에서 넘긴다. register면 먼저 기기를 등록한다 */
	static void send(final TTPActBase screen, final boolean register, final String path, final String params, final Answer answer) {
		final CoreLogic core = screen.coreLogic;
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			if (register && !core.hasAppKey()) core.registerUser(0);
			PayInfo res = TTPUtil.request(core, path, params);
			main.post(() -> {
				if (!screen.isDestroyed()) answer.onAnswer(res);
			});
		}).start();
	}

	/** 잔액 조회: 성공하면 answer, 실패하면 서버의 메시지를 보인다 */
	static void inquire(final TTPActBase screen, boolean register, String params, final Answer answer) {
		send(screen, register, "/Pay/Inquiry.aspx", params, res -> {
			if (res != null && res.resultCode.equals("100")) answer.onAnswer(res);
			else Toast.makeText(screen, res != null ? res.message : screen.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
		});
	}

	/** 결제: 응답을 결과 화면(1004)에 보이고, 결과는 이 결제 화면을 부른 화면이 받는다. payType은 ParamPayMethod 값 */
	static void pay(final TTPActBase screen, final String payType, String params) {
		send(screen, false, "/Pay/Pay.aspx", params, res -> forward(screen, 1004, "PayGubun", "Pay", "PayType", payType,
				"RESULT_CODE", res != null ? res.resultCode : "", "ORDER_NO", res != null ? res.value : "",
				"RESULT_MSG", res != null ? res.message : screen.cTTPView.getLocalizedString("ttp_msg_error_data"),
				"Reason", res != null ? res.reason : "", "APP_PARAM", screen.coreLogic.getPref("AppParam")));
	}

	/** 상품권 계정(아이디, 비밀번호) 또는 상품권 번호 파라미터 */
	static String account(String method, String id, String password, String couponNo) {
		return "&PayMethod=" + method + "&Id=" + TTPUtil.encodeParam(id) + "&Pw=" + TTPUtil.encodeParam(password)
				+ "&CouponNo=" + TTPUtil.encodeParam(couponNo);
	}

	/** 조회한 잔액을 보이고 입력 영역을 숨긴다. balance가 null이면 다시 입력 영역을 보인다 */
	static void showBalance(View inputLayout, View cashLayout, TextView cashView, String balance) {
		inputLayout.setVisibility(balance == null ? View.VISIBLE : View.GONE);
		cashLayout.setVisibility(balance == null ? View.GONE : View.VISIBLE);
		if (balance != null) cashView.setText(TTPUtil.formatPrice(balance, 0));
	}

	/** 결제 화면(99)이 넘길 화면: "2" 상품권 선택 (CouponPayItem이 있으면 그 상품권), "3" 국내 카드, "4" 페이팔, 그 밖은 0 */
	static int methodScreen(String payMethod, String couponPayItem) {
		if ("2".equals(payMethod)) {
			int item = Arrays.asList(CoreConstants.COUPON_PAY_ITEMS).indexOf(couponPayItem);
			return item < 0 ? 202 : 211 + item;
		}
		return "3".equals(payMethod) ? 203 : "4".equals(payMethod) ? 111 : 0;
	}

	/** 번호의 화면을 이 화면의 extras에 이름과 값의 쌍을 더해 열고, 이 화면의 결과를 그 화면에 넘기고 닫는다 */
	static void forward(TTPActBase screen, int code, String... extras) {
		Intent intent = screen.cTTPView.GetIntent(code);
		if (intent == null) return;
		if (screen.getIntent().getExtras() != null) intent.putExtras(screen.getIntent().getExtras());
		for (int i = 0; i + 1 < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
		screen.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
		screen.finish();
	}

	/** 안내 대화상자 (제목과 내용은 문자열 이름) */
	static void showMessage(TTPActBase screen, String title, String message) {
		new AlertDialog.Builder(screen).setTitle(screen.cTTPView.getLocalizedString(title))
				.setMessage(screen.cTTPView.getLocalizedString(message))
				.setPositiveButton(screen.cTTPView.getLocalizedString("ttp_btn_ok"), null).show();
	}

	/** 누르면 할 일을 실행하는 리스너 (화면별 리스너의 바탕) */
	static class Click implements View.OnClickListener {
		private final Runnable action;

		Click(Runnable action) {
			this.action = action;
		}

		@Override
		public void onClick(View v) {
			action.run();
		}
	}

	/** 약관 보기: 1은 결제 약관, 2는 개인정보 제공 */
	static class TermClick extends Click {
		TermClick(TTPActBase screen, int term) {
			super(() -> showMessage(screen, term == 1 ? "ttp_term1" : "ttp_term2", "ttp_msg_term_detail"));
		}
	}
}
