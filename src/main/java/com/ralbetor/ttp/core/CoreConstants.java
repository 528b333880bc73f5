package com.ralbetor.ttp.core;

/**
 * 공통 상수
 */
public class CoreConstants {
	/** 쿠폰 결제 수단 목록 */
	public static final String[] COUPON_PAY_ITEMS = {"문화상품권", "해피머니", "도서문화상품권", "틴캐시", "온캐시", "게임문화상품권", "에그머니"};
}
