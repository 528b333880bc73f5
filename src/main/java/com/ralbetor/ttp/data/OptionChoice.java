package com.ralbetor.ttp.data;

/**
 * 옵션 선택지
 */
public class OptionChoice {
	public String code = "";
	public String name = "";
	public int stock;
	public int extraPrice;
	public int currency;
	public int maxQty;
}
