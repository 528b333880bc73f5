/*
 * Lists recently viewed products from local storage and fills in their images afterwards.
 * StartTTPActivity posts message 10. ItemHistoryHandler reads the history and draws it at once
 * with renderList. It then decodes each image on a worker thread and posts each bitmap back to its
 * row's view through the main-thread handler.
 */
package com.ralbetor.ttp.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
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
	/**
	 * Maps each row index to the row's image view; the image thread looks up views here by the
	 * same index.
	 */
	HashMap imageViews;

	@Override
	protected void StartTTPActivity() {
		super.StartTTPActivity();

		menuEnabled = true;

		imageViews = new HashMap();
		try {
			listContainer = (LinearLayout) findViewById(cTTPView.getIdResource("ttp_ll_contents_list"));
		} catch (Exception exception) {
			exception.printStackTrace();
			Toast.makeText(getApplicationContext(), cTTPView.getLocalizedString("ttp_msg_error_set_data"), Toast.LENGTH_SHORT).show();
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
			View itemView = history.cTTPView.createHistoryItemView(item);
			// The key is the row index, boxed to Integer, which the image loop uses to find the
			// same row.
			history.imageViews.put(i, (ImageView) itemView.findViewById(history.cTTPView.getIdResource("ttp_iv_item_image")));
			history.listContainer.addView(itemView);
			if (i < history.items.size() - 1) {
				history.listContainer.addView(history.cTTPView.createSpacer(5));
			}
		}
		// items must be set before this runs; an empty list shows the empty-state view,
		// not the content layout.
		history.contentsLayout.setVisibility(history.items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		history.loadingLayout.setVisibility(View.INVISIBLE);
		history.emptyLayout.setVisibility(history.items.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 10 최근 본 상품 목록 표시 후 상품 이미지 받기
	 */
	static class ItemHistoryHandler extends Handler {
		private final TTPActItemHistory history;

		ItemHistoryHandler(TTPActItemHistory history) {
			super(Looper.getMainLooper());
			this.history = history;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any message triggers a reload, and the history is read on the main thread.
			history.items = history.coreLogic.getItemHistory();
			renderList(history);
			// The worker loops over this captured list and matches rows to imageViews by index.
			ArrayList items = history.items;
			new Thread(() -> {
				for (int i = 0; i < items.size(); i++) {
					String url = ((HistoryItem) items.get(i)).imageUrl;
					ImageView view = (ImageView) history.imageViews.get(i);
					// Rows with an empty URL or no image view are skipped.
					if (TTPUtil.isEmpty(url) || view == null) continue;
					Bitmap bitmap = TTPUtil.decodeBitmap(url);
					// Each bitmap is set on the main thread, with one post per image.
					post(() -> view.setImageBitmap(bitmap));
				}
			}).start();
		}
	}
}
