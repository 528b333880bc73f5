package com.ralbetor.ttp.data;

/**
 * 쿠폰 (스탬프 카드)
 */
public class Coupon2 {
	public String couponName = "";
	public String lastDate = "";
	public int useCount;
	public int maxCount;
	public int curCount;
	public String useStatus = "";
	public String cpName = "";
	public String cpTel = "";
	public String cpAddr = "";
}
