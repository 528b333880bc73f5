package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 쿠폰 목록
 */
public class CouponListData {
	public ArrayList<CouponListItem> coupons = new ArrayList<CouponListItem>();
}
