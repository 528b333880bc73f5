package com.ralbetor.ttp.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 결제 내역 기간 탭 표시 (선택된 탭은 제목줄 색)
 */
class PeriodTabIndicator extends TextView {
	private final TTPActPaymentListTab tab;
	private final int index;

	PeriodTabIndicator(Context context, TTPActPaymentListTab tab, String title, int index) {
		super(context);
		this.tab = tab;
		this.index = index;
		setText(title);
		setGravity(Gravity.CENTER);
		setPadding(0, 24, 0, 24);
		deactivate();
	}

	// 탭을 누르면 화면이 탭과 표시를 함께 바꾼다
	@Override
	public boolean performClick() {
		tab.selectTab(index);
		return true;
	}

	final void activate() {
		setBackgroundColor(0xffff7e5f);
		setTextColor(0xffffffff);
	}

	final void deactivate() {
		setBackgroundColor(0xffeeeeee);
		setTextColor(0xff212121);
	}
}
