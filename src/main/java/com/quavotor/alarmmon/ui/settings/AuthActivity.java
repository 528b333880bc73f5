package com.quavotor.alarmmon.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.manager.AccountManager;
import com.quavotor.alarmmon.ui.ResetPasswordActivity;
import com.quavotor.alarmmon.util.CommonUtil;

/**
 * 로그인 화면입니다. 다른 화면이 결과를 받으려고 엽니다: 이메일과 비밀번호로 로그인하면 RESULT_OK 로 닫힙니다.
 * 회원 가입과 비밀번호 찾기 화면도 여기서 엽니다.
 */
public class AuthActivity extends BaseActivity {

    private EditText mEditId;
    private EditText mEditPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        mEditId = findViewById(R.id.edit_id);
        mEditPassword = findViewById(R.id.edit_password);

        findViewById(R.id.button_confirm).setOnClickListener(v -> signIn());
        findViewById(R.id.button_sign_up).setOnClickListener(v -> startActivity(new Intent(this, SignUpActivity.class)));
        findViewById(R.id.button_find_password).setOnClickListener(v -> startActivity(new Intent(this, ResetPasswordActivity.class)));
    }

    private void signIn() {
        String id = mEditId.getText().toString();
        if (!CommonUtil.isEmail(id)) {
            CommonUtil.showToast(this, CommonUtil.getStringResource(this, R.string.login_id_confirm));
            return;
        }

        AccountManager.signIn(this, id, mEditPassword.getText().toString(), new AccountManager.OnAccountListener() {
            @Override
            public void onSuccess() {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(long code) {
                CommonUtil.showToast(AuthActivity.this, CommonUtil.getStringResource(AuthActivity.this, R.string.login_failure));
            }
        }, true);
    }
}
