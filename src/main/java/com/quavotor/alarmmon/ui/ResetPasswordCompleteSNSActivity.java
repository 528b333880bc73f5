package com.quavotor.alarmmon.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;

/**
 * SNS 로 가입한 이메일이라 비밀번호가 없다고 알립니다(extra_sns_type: SNS 종류, extra_id: SNS id).
 */
public class ResetPasswordCompleteSNSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_complete);

        ((TextView) findViewById(R.id.messageTextView)).setText(getString(R.string.reset_password_complete_sns_message,
                getIntent().getStringExtra("extra_sns_type"), getIntent().getStringExtra("extra_id")));
        findViewById(R.id.confirmButton).setOnClickListener(v -> finish());
    }
}
