package com.quavotor.alarmmon.ui.settings;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.manager.CustomerServiceManager;

/**
 * 공지 하나(extra "post")의 제목과 내용을 보입니다. 내용은 HTML 입니다.
 */
public class PostViewerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomerServiceManager.Post post = (CustomerServiceManager.Post) getIntent().getSerializableExtra("post");
        if (post == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_post_viewer);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.titleTextView)).setText(post.title);
        ((TextView) findViewById(R.id.contentTextView)).setText(Html.fromHtml(post.content));
    }
}
