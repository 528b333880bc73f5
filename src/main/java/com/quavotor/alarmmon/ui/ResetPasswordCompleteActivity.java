package com.quavotor.alarmmon.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;

/**
 * 비밀번호 재설정 메일을 보냈다고 알립니다(extra_id: 그 이메일).
 */
public class ResetPasswordCompleteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_complete);

        ((TextView) findViewById(R.id.messageTextView)).setText(getString(R.string.reset_password_complete_message, getIntent().getStringExtra("extra_id")));
        findViewById(R.id.confirmButton).setOnClickListener(v -> finish());
    }
}
