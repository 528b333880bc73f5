package com.ralbetor.ttp.data;

/**
 * 실행 대상 (Item, Url, Coupon)
 */
public class LinkTarget {
	public String type;
	public String value;
}
