/*
 * Asks the user to re-enter a password and compares it with the one held by coreLogic; on a match
 * it returns RESULT_OK to the caller and finishes. StartTTPActivity reads the "PasswordType"
 * extra, binds the views and loads the stored password, then posts a delayed message so
 * PasswordHandler focuses the input and raises the soft keyboard. The OK listener runs
 * checkPassword, while the cancel listener finishes without setting any result. With type "A" an
 * auto-login checkbox is shown, and ticking it before a successful check saves the "AutoLogin"
 * preference as "Y".
 */
package com.ralbetor.ttp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

public class TTPActPassword extends TTPActBase {
	
	String storedPassword;
	
	EditText passwordInput;
	CheckBox autoLoginCheck;
	
	String passwordType;
	
	private LinearLayout autoLoginLayout;
	
	private Handler handler = new PasswordHandler(this);
	
	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// passwordType is compared with equals here and again in checkPassword, so the starting
		// intent must supply this extra as a non-null string.
		passwordType = bundle.getString("PasswordType"); // 비밀번호 용도 (A : 자동 로그인 선택 가능)
		
		try {
			autoLoginLayout = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_autologin"));
			passwordInput = (EditText) findViewById(cTTPView.getIdResource("ttp_et_password"));
			autoLoginCheck = (CheckBox) findViewById(cTTPView.getIdResource("ttp_cb_autologin"));
			Button button_ok = (Button) findViewById(cTTPView.getIdResource("ttp_btn_ok"));
			Button button_cancel = (Button) findViewById(cTTPView.getIdResource("ttp_btn_cancel"));
			
			// Only type "A" reveals the auto-login row; any other value leaves that layout as the
			// XML declares it.
			if (passwordType.equals("A")) {
				autoLoginLayout.setVisibility(View.VISIBLE);
			}

			// 버튼 클릭 이벤트를 설정한다.
			button_ok.setOnClickListener(new PasswordOkClickListener(this));
			button_cancel.setOnClickListener(new PasswordCancelClickListener(this));
			
			// 저장된 비밀번호를 가져온다.
			storedPassword = coreLogic.getPassword();
		}
		catch (Exception e) {
			// Any failure while binding views or loading the password shows a toast and closes the
			// screen, and the return skips posting the keyboard message.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// PasswordHandler ignores msg.what, so this one delayed message (200 ms) is what focuses
		// the input and shows the keyboard.
		handler.sendEmptyMessageDelayed(5, 200);
			
	};

	// 입력한 비밀번호를 확인하고 맞으면 결과를 돌려준다.
	void checkPassword() {
		// The input is trimmed, so a whitespace-only entry counts as empty, and " abc " matches a
		// stored "abc".
		String password = passwordInput.getText().toString().trim();
		if (password.equals("")) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_empty_password"), Toast.LENGTH_SHORT).show();
		}
		else if (!password.equals(storedPassword)) {
			Toast.makeText(getApplicationContext(), cTTPView.getStringResource("ttp_msg_valid_wrong_password"), Toast.LENGTH_SHORT).show();
		}
		else {
			if (passwordType.equals("A") && autoLoginCheck.isChecked()) {
				coreLogic.savePref("AutoLogin", "Y");
			}
			// The result intent carries only the action of the starting intent, no extras.
			setResult(RESULT_OK, new Intent(getIntent().getAction()));
			finish();
		}
	}

	/**
	 * 5 비밀번호 입력칸에 키보드 띄우기
	 */
	static class PasswordHandler extends Handler {
		private final TTPActPassword password;

		PasswordHandler(TTPActPassword password) {
			super(Looper.getMainLooper());
			this.password = password;
		}

		@Override
		public void handleMessage(Message msg) {
			// Focus is requested first so that showSoftInput targets the password field.
			password.passwordInput.requestFocus();
			((InputMethodManager) password.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(password.passwordInput, 0);
		}
	}

	static class PasswordOkClickListener implements View.OnClickListener {
		private final TTPActPassword password;

		PasswordOkClickListener(TTPActPassword password) {
			this.password = password;
		}

		@Override
		public void onClick(View v) {
			password.checkPassword();
		}
	}

	static class PasswordCancelClickListener implements View.OnClickListener {
		private final TTPActPassword password;

		PasswordCancelClickListener(TTPActPassword password) {
			this.password = password;
		}

		@Override
		public void onClick(View v) {
			password.finish();
		}
	}
}
