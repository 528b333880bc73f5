package com.quavotor.alarmmon.ui.stamplist;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;

/**
 * 그림 공유 화면입니다. 잡은 화면의 PNG(extra captureImagePath, Uri)를 제목(extra titleText, 문자열 id)과 함께 보이고,
 * 공유 버튼은 그 그림과 제목을 다른 앱으로 보냅니다.
 */
public class ShareAlarmHistoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Uri imageUri = getIntent().getParcelableExtra("captureImagePath");
        if (imageUri == null) {
            finish();
            return;
        }
        final String title = getString(getIntent().getIntExtra("titleText", R.string.app_name));
        setContentView(R.layout.activity_share_alarm_history);
        ((TextView) findViewById(R.id.titleTextView)).setText(title);
        ((ImageView) findViewById(R.id.captureImageView)).setImageURI(imageUri);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        findViewById(R.id.shareButton).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.putExtra(Intent.EXTRA_TEXT, title);
            startActivity(Intent.createChooser(intent, title));
        });
    }
}
