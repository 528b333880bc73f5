package com.ralbetor.ttp.data;

/**
 * 쿠폰 (화면에서 쓰는 값 없음)
 */
public class Coupon {
}
