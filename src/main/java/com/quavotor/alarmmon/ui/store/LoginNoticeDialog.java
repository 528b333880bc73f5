package com.quavotor.alarmmon.ui.store;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.ui.settings.AuthActivity;

/**
 * <p>로그인이 필요하다는 안내 창</p>
 * 로그인 버튼은 정해 둔 리스너를, 없으면 로그인 화면을 연다.
 */
public class LoginNoticeDialog extends AppCompatDialog {

    private View.OnClickListener mOnLoginClickListener;

    public LoginNoticeDialog(final Context context) {
        super(context, R.style.AppBaseDialog);
        setContentView(R.layout.dialog_login_notice);

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoginClickListener != null) {
                    mOnLoginClickListener.onClick(v);
                } else {
                    context.startActivity(new Intent(context, AuthActivity.class));
                }
                dismiss();
            }
        });
    }

    public void setOnLoginClickListener(View.OnClickListener listener) {
        mOnLoginClickListener = listener;
    }
}
