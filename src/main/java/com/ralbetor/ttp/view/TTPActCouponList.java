package com.ralbetor.ttp.view;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralbetor.ttp.data.CouponListData;
import com.ralbetor.ttp.data.CouponListItem;

import java.util.HashMap;

/**
 * 쿠폰 목록 액티비티 구현체
 * 
 */

public class TTPActCouponList extends TTPActBase {
	
	LinearLayout listContainer;
	CouponListData couponList;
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
	Handler handler = new CouponListHandler(this);

	/**
	 * 쿠폰 목록 노출
	 */
	static void renderList(TTPActCouponList list) {
		list.listContainer.removeAllViews();
		for (int i = 0; i < list.couponList.coupons.size(); i++) {
			CouponListItem item = (CouponListItem) list.couponList.coupons.get(i);
			View itemView = list.cTTPView.createCouponListView(item);
			// Logo views are keyed by list position so images loaded later can be matched to their
			// rows.
			list.imageViews.put(i, (ImageView) itemView.findViewById(list.cTTPView.getResId("ttp_iv_cp_logo")));
			list.listContainer.addView(itemView);
			// A divider goes only between rows, so n coupons get n - 1 dividers; an empty list
			// leaves the container empty but still shows the content layout.
			if (i < list.couponList.coupons.size() - 1) {
				list.listContainer.addView(list.cTTPView.createDivider(5));
			}
		}
		// Requires couponList to be loaded beforehand; a null list throws here.
		list.contentsLayout.setVisibility(View.VISIBLE);
		list.loadingLayout.setVisibility(View.INVISIBLE);
		list.emptyLayout.setVisibility(View.INVISIBLE);
	}

}
