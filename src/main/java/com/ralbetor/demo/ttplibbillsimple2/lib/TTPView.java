package com.ralbetor.demo.ttplibbillsimple2.lib;

import android.app.Activity;
import android.content.Intent;

import com.quavotor.alarmmon.R;
import com.ralbetor.ttp.view.TTPViews;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 앱의 화면 뷰: ttp_ 리소스 등록, 고객사 정보, 화면 번호와 화면 연결
 */
public class TTPView extends TTPViews {

	public TTPView(Activity activity) {
		super(activity);
		SetAppCP("1");
		SetPackageSeq("1");
		register(hmRID, R.id.class);
		register(hmRLayout, R.layout.class);
		register(hmRDrawable, R.drawable.class);
		register(hmRMenu, R.menu.class);
		register(hmRString, R.string.class);
	}

	// R의 ttp_ 리소스를 이름으로 등록
	private static void register(HashMap table, Class res) {
		for (Field f : res.getFields()) {
			if (!f.getName().startsWith("ttp_")) continue;
			try {
				table.put(f.getName(), f.getInt(null));
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public Intent GetIntent(int index) {
		Class screen;
		switch (index) {
		case 19: screen = ActBasket.class; break;
		case 1003: screen = ActBSItem.class; break;
		case 99: screen = ActPayPhone.class; break;
		case 111: screen = ActPayPaypal.class; break;
		case 113: screen = ActPayCardGlobal.class; break;
		case 115: screen = ActPayIAPTstore.class; break;
		case 119: screen = ActPayCherry.class; break;
		case 120: screen = ActPayTabGlobal.class; break;
		case 121: screen = ActPayGlobal.class; break;
		case 201: screen = ActPayPhoneAuth.class; break;
		case 202: screen = ActPayCoupon.class; break;
		case 203: screen = ActPayCardPaygate.class; break;
		case 211: screen = ActPayCulture.class; break;
		case 212: screen = ActPayHappy.class; break;
		case 213: screen = ActPayBook.class; break;
		case 214: screen = ActPayTeencash.class; break;
		case 215: screen = ActPayOncash.class; break;
		case 216: screen = ActPayPoint.class; break;
		case 217: screen = ActPayEggmoney.class; break;
		case 1004: screen = ActBSPaymentResult.class; break;
		case 1005: screen = ActPaymentResult.class; break;
		case 13: screen = ActRegister.class; break;
		case 14: screen = ActItemDetail.class; break;
		case 15: screen = ActItemGuide.class; break;
		case 16: screen = ActViewPager.class; break;
		case 17: screen = ActItemHistory.class; break;
		case 18: screen = ActPaymentListTab.class; break;
		case 21: screen = ActZipcode.class; break;
		case 301: screen = ActPaymentList3Month.class; break;
		case 302: screen = ActPaymentListMonth.class; break;
		case 303: screen = ActPaymentListWeek.class; break;
		default: return null;
		}
		return new Intent(cContext, screen);
	}
}
