package com.ralbetor.ttp.data;

/**
 * 서버 응답 (결과 코드, 키, 결제 아이템 정보)
 */
public class PayInfo {
	public String resultCode = "";
	public String message = "";
	public String reason = "";
	public String commKey = "";
	public String value = "";
	public String registerInfo = "";

	// 결제 아이템
	public String itemCode = "";
	public String productCode = "";
	public String itemName = "";
	public String itemOption = "";
	public int price;
	public int priceType;
	public int shipType;
	public int shipFee;
	public String cpSeq = "";
	public String cpName = "";
	public String payOption = "";
	public String guideService = "";
	public String itemDescription = "";

	// 쿠폰 (스탬프 수와 한 장의 스탬프 수)
	public String couponName = "";
	public int qty;
	public int maxQty;
	public String cpTel = "";
	public String cpAddr = "";
}
