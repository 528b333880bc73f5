package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 결제 내역 목록
 */
public class PaymentListData {
	public ArrayList<PaymentItem> items = new ArrayList<PaymentItem>();
}
