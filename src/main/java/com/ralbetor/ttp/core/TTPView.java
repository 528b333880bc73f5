package com.ralbetor.ttp.core;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.ralbetor.ttp.data.BasketItem;
import com.ralbetor.ttp.data.Coupon2;
import com.ralbetor.ttp.data.GoodsItem;
import com.ralbetor.ttp.data.HistoryItem;
import com.ralbetor.ttp.data.Order;
import com.ralbetor.ttp.data.UserRecvAddress;
import com.ralbetor.ttp.data.ZipcodeItem;

import java.util.ArrayList;

/**
 * 화면 뷰: 고객사 정보, 화면 이동, 리소스 조회와 화면 요소 생성
 */
public interface TTPView {
	String GetAppCP();
	String GetPackageSeq();
	Intent GetIntent(int index);
	void PayProcess(String payReqInfo, String payMethod, String iItem);

	int getIdResource(String aString);
	int getLayoutResource(String aString);
	int getDrawableResource(String aString);
	int getStringResource(String aString);
	String getLocalizedString(String aString);
	void inflateMenu(Menu menu);

	View createDefaultSpacer();
	View createSpacer(int margin);
	View createItemOptionView();
	View createCartOptionView(String opt);
	View createRecvAddressView(Activity aActivity, GoodsItem sItem, ArrayList myAddress, String userName, String userTel);
	View createRecvSingleView(GoodsItem sItem, ArrayList myAddress);
	View createUserRecvAddressView(Activity aActivity, UserRecvAddress recvAddInfo, ArrayList addressInfo, String userName, String userTel);
	View createUserRecvSingleView(UserRecvAddress recvAddInfo, ArrayList addressInfo);
	View createOrderView(Order oData);
	View createOrderItemView(Order oData);
	View createStampCardView(int maxCnt, int myCnt);
	View createCouponView(Coupon2 cData);
	View createHistoryItemView(HistoryItem nData);
	View createZipcodeView(ZipcodeItem nData);
	View createBasketItemOptionView(BasketItem aItem);
	View createAuthDialog();
	View createKidsDialog();
	View createPayConfirmDialog(String method);
	View createPayDualDialog();
	View createCouponDialog();
	View createCouponCompleteDialog();
}
