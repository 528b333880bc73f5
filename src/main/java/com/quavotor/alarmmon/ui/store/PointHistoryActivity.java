package com.quavotor.alarmmon.ui.store;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotor.alarmmon.BaseActivity;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.PointHistory;
import com.quavotor.alarmmon.api.scheme.RewardLog;
import com.quavotor.alarmmon.util.CommonUtil;

import java.util.List;

/**
 * <p>포인트 내역 화면: 사용자의 포인트 적립/사용 기록과 현재 포인트</p>
 */
public class PointHistoryActivity extends BaseActivity {

    private TextView mPointTextView;
    private ArrayAdapter<PointHistory> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_history);

        mPointTextView = (TextView) findViewById(R.id.pointTextView);
        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 한 줄에 내용, 다음 줄에 적립(+)/사용(-) 포인트와 날짜
        mAdapter = new ArrayAdapter<PointHistory>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                PointHistory history = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(history.getText());
                ((TextView) view.findViewById(android.R.id.text2)).setText((history.isConsume() ? "-" : "+") + history.getAmount() + " P  "
                        + DateFormat.getDateFormat(getContext()).format(history.getCreated()));
                return view;
            }
        };
        ((ListView) findViewById(R.id.listView)).setAdapter(mAdapter);

        MalangAPI.getRewardLogList(this, new MalangCallback<List<RewardLog>>() {
            @Override
            public void onResponse(List<RewardLog> response) {
                mAdapter.clear();
                mAdapter.addAll(response);
                mPointTextView.setText(String.valueOf(MalangAPI.getCurrentUser().getRewardPoint()));
            }

            @Override
            public void onException(int code, Exception exception) {
                CommonUtil.showToast(PointHistoryActivity.this, getString(R.string.myinfo_edit_fail));
            }
        });
    }
}
