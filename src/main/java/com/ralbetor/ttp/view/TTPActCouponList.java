/*
 * Loads the user's coupon list from the server and shows one row per coupon. StartTTPActivity
 * finds the list container and posts message 10. CouponListHandler first registers the user when
 * no app key is stored, then fetches and binds the list on a worker thread and posts renderList to
 * the main thread. Failures go through message 91, which shows an error and closes the screen.
 */
package com.ralbetor.ttp.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.TTPUtil;
import com.ralbetor.ttp.data.CouponListData;
import com.ralbetor.ttp.data.CouponListItem;

import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * 쿠폰 목록 액티비티 구현체
 * 
 */

public class TTPActCouponList extends TTPActBase {
	
	LinearLayout listContainer;
	CouponListData couponList;
	/**
	 * Maps each row index to that row's logo view; renderList fills it.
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
	Handler handler = new CouponListHandler(this);

	/**
	 * 쿠폰 목록 노출
	 */
	static void renderList(TTPActCouponList list) {
		list.listContainer.removeAllViews();
		for (int i = 0; i < list.couponList.coupons.size(); i++) {
			CouponListItem item = (CouponListItem) list.couponList.coupons.get(i);
			View itemView = list.cTTPView.createCouponView(item);
			// The keys are row indexes, boxed to Integer.
			list.imageViews.put(i, (ImageView) itemView.findViewById(list.cTTPView.getIdResource("ttp_iv_cp_logo")));
			list.listContainer.addView(itemView);
			// A divider goes only between rows, so n coupons get n - 1 dividers.
			if (i < list.couponList.coupons.size() - 1) {
				list.listContainer.addView(list.cTTPView.createSpacer(5));
			}
		}
		// Requires couponList to be loaded beforehand; a null list throws here. An empty list shows
		// the empty-state view, not the content layout.
		list.contentsLayout.setVisibility(list.couponList.coupons.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		list.loadingLayout.setVisibility(View.INVISIBLE);
		list.emptyLayout.setVisibility(list.couponList.coupons.isEmpty() ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 10 쿠폰 목록 조회 (등록 전 기기는 먼저 등록), 91 오류 표시 후 종료
	 */
	static class CouponListHandler extends Handler {
		private final TTPActCouponList list;

		CouponListHandler(TTPActCouponList list) {
			super(Looper.getMainLooper());
			this.list = list;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 91) {
				Toast.makeText(list.getApplicationContext(), list.cTTPView.getLocalizedString("ttp_msg_error_data"), Toast.LENGTH_SHORT).show();
				list.finish();
				return;
			}
			new Thread(() -> {
				// When hasAppKey is false, registration runs on this worker thread before the list
				// request.
				if (!list.coreLogic.hasAppKey()) list.coreLogic.registerUser(0);
				Document doc = TTPUtil.call(list.coreLogic, "/Coupon/CouponList.aspx", "");
				// A null document or a result code other than "100" ends with message 91.
				if (doc == null || !TTPUtil.parseResponse(doc).resultCode.equals("100")) {
					sendEmptyMessage(91);
					return;
				}
				// The whole response root is bound into a fresh CouponListData before rendering.
				list.couponList = (CouponListData) TTPUtil.bind(doc.getDocumentElement(), new CouponListData());
				post(() -> renderList(list));
			}).start();
		}
	}
}
