package com.ralbetor.ttp.view;

/**
 * 쿠폰 액티비티 (추가 구현 없음)
 * 
 */

public class TTPActCouponB extends TTPActBase {

}
