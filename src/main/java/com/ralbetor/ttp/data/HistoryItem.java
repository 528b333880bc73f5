package com.ralbetor.ttp.data;

/**
 * 최근 본 상품
 */
public class HistoryItem {
	public String itemSeq;
	public String linkUrl;
	public String itemName;
	public String price;
	public String imageUrl;
	public String cpName;
	public String salePrice;
	public String currencyType;

	public HistoryItem(String itemSeq, String linkUrl, String itemName, String price, String salePrice, String currencyType, String cpName, String imageUrl) {
		this.itemSeq = itemSeq;
		this.linkUrl = linkUrl;
		this.itemName = itemName;
		this.price = price;
		this.imageUrl = imageUrl;
		this.salePrice = salePrice;
		this.currencyType = currencyType;
		this.cpName = cpName;
	}
}
