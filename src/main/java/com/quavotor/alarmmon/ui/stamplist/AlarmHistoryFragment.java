package com.quavotor.alarmmon.ui.stamplist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavotor.alarmmon.BaseFragment;
import com.quavotor.alarmmon.R;
import com.quavotor.alarmmon.api.MalangAPI;
import com.quavotor.alarmmon.api.callback.MalangCallback;
import com.quavotor.alarmmon.api.scheme.Shop;
import com.quavotor.alarmmon.util.CommonUtil;

/**
 * AlarmMonActivity 의 알람 기록 탭입니다. 알람 기록을 주마다 나눠 보이고, 기록을 누르면 그 결과 화면
 * (AlarmHistoryDetailActivity)을 엽니다. 탭이 보일 때와 다시 눌릴 때 목록을 새로 읽습니다.
 */
public class AlarmHistoryFragment extends BaseFragment {

    private AlarmHistoryCursorAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_alarm_history, container, false);
        mAdapter = new AlarmHistoryCursorAdapter(getActivity(), CommonUtil.getStampCursor(getActivity()));
        mAdapter.notifyDataSetChanged();

        ListView listView = view.findViewById(R.id.alarmHistoryListView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // 주 머리글이 아닌 줄은 getItem 이 커서를 그 기록으로 옮깁니다.
            if (mAdapter.getItem(position) instanceof Cursor) {
                startActivity(new Intent(getActivity(), AlarmHistoryDetailActivity.class)
                        .putExtra(AlarmHistoryDetailActivity.EXTRA_STAMP_ITEM, mAdapter.getItemObject()));
            }
        });

        // 상점에 있는 캐릭터의 성공/실패 그림은 상점 정보(저장된 것, 없으면 앱에 든 것)의 링크로 보입니다.
        MalangAPI.getShop(getActivity(), new MalangCallback<Shop>() {
            @Override
            public void onResponse(Shop shop) {
                mAdapter.setShop(shop);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onException(int code, Exception e) {
            }
        }, false);
        return view;
    }

    @Override
    public void refresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void willBeDisplayed() {
        refresh();
    }
}
