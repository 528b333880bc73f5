package com.ralbetor.ttp.data;

/**
 * 쿠폰 목록 한 줄
 */
public class CouponListItem extends Coupon2 {
}
