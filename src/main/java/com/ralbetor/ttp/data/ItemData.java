package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 상품 화면 정보
 */
public class ItemData {
	public int itemType;
	public int listPrice;
	public int salePrice;
	public int unitPrice;
	public int currency;
	public int shipFee;
	public int freeShipAmount;
	public int freeShipQty;
	public int maxQty;
	public String itemSeq = "";
	public String itemCode = "";
	public String productCode = "";
	public String ttpKey = "";
	public String infoUrl = "";
	public String itemName = "";
	public String imageUrl = "";
	public String thumbUrl = "";
	public String cpSeq = "";
	public String cpName = "";
	public String cpIntroduce = "";
	public String cpInfoUrl = "";
	public String summary = "";
	public String detailDesc = "";
	public String detailSpec = "";
	public String detailNotice = "";
	public String detailEtc = "";
	public String detailUrl = "";
	public String detailHtml = "";
	public String detailText = "";
	public int detailImageCount;
	public String detailImageUrl = "";
	public String imageListUrl = "";
	public String guideShipping = "";
	public String guideExchange = "";
	public String guideRefund = "";
	public String usageGuide = "";
	public ArrayList<OptionGroup> options = new ArrayList<OptionGroup>();
	public ArrayList<OptionGroup> additionalOptions = new ArrayList<OptionGroup>();
	public ArrayList<GoodsItem> recvFields = new ArrayList<GoodsItem>();
}
