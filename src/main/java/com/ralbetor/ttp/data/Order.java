package com.ralbetor.ttp.data;

/**
 * 주문 내역
 */
public class Order {
	public String cpName = "";
	public String regDate = "";
	public int totalPrice;
	public int currencyType;
	public String shipStatus = "";
	public String itemName = "";
	public String itemOption = "";
	public int itemPrice;
	public int qty;
}
