package com.ralbetor.ttp.data;

/**
 * 결제 내역 한 줄 (주문 상품과 주문 번호, 취소 가능 여부 1)
 */
public class PaymentItem extends Order {
	public String orderNo = "";
	public int cancelStatus;
}
