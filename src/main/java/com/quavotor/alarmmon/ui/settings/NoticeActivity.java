package com.quavotor.alarmmon.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.manager.CustomerServiceManager;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.List;

/**
 * 공지 목록 화면입니다. 공지를 누르면 PostViewerActivity 가 그 공지를 보이고, 그 공지는 읽은 것("Notice"+id = "1")이 됩니다.
 */
public class NoticeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        findViewById(R.id.closeButton).setOnClickListener(v -> finish());

        ListView listView = findViewById(R.id.listView);
        CustomerServiceManager.getNotice(this, true, new CustomerServiceManager.OnCustomerServiceListener() {
            @Override
            public void onSuccess(List<CustomerServiceManager.Post> list) {
                listView.setAdapter(new ArrayAdapter<>(NoticeActivity.this, android.R.layout.simple_list_item_1, list));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    startActivity(new Intent(NoticeActivity.this, PostViewerActivity.class).putExtra("post", list.get(position)));
                    CommonUtil.setProperty(NoticeActivity.this, "Notice" + list.get(position).id, "1");
                });
            }

            @Override
            public void onFailure(long errorCode) {
            }
        }, true);
    }
}
