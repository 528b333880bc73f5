package com.ralbetor.ttp.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.data.HistoryItem;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 구매내역 액티비티 구현체
 * 
 */

public class TTPActItemHistory extends TTPActBase {
	
	LinearLayout listContainer;
	ArrayList items;
	HashMap imageViews;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		menuEnabled = true;

		imageViews = new HashMap();
		try {
			listContainer = (LinearLayout) findViewById(cTTPView.getResId("ttp_ll_contents_list"));
		} catch (Exception exception) {
			exception.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		handler.sendEmptyMessageDelayed(10, 50L);
	}

	/**
	 * 화면 처리 핸들러
	 */
	Handler handler = new ItemHistoryHandler(this);

	/**
	 * 구매내역 목록 노출
	 */
	static void renderList(TTPActItemHistory history) {
		history.listContainer.removeAllViews();
		for (int i = 0; i < history.items.size(); i++) {
			HistoryItem item = (HistoryItem) history.items.get(i);
			View itemView = history.cTTPView.createHistoryView(item);
			// Item images are keyed by row index for later loading.
			history.imageViews.put(i, (ImageView) itemView.findViewById(history.cTTPView.getResId("ttp_iv_item_image")));
			history.listContainer.addView(itemView);
			// A divider goes between rows only, never after the last one.
			if (i < history.items.size() - 1) {
				history.listContainer.addView(history.cTTPView.createDivider(5));
			}
		}
		// items must be set before this runs; an empty list still shows the empty content layout,
		// not the empty-state view.
		history.contentsLayout.setVisibility(View.VISIBLE);
		history.loadingLayout.setVisibility(View.INVISIBLE);
		history.emptyLayout.setVisibility(View.INVISIBLE);
	}

}
