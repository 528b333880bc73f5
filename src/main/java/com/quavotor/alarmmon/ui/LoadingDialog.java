package com.quavotor.alarmmon.ui;

import android.content.Context;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatDialog;

import com.quavotor.alarmmon.R;

/**
 * 요청이 끝날 때까지 보여 주는 진행 표시 창입니다.
 */
public class LoadingDialog extends AppCompatDialog {

    public LoadingDialog(Context context) {
        super(context, R.style.AppBaseDialog);
        setContentView(new ProgressBar(context));
    }
}
