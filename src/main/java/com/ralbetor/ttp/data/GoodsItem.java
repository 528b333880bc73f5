package com.ralbetor.ttp.data;

/**
 * 수신인 입력 항목 (1: 단일값, 2: 주소)
 */
public class GoodsItem {
	public int fieldType;
	public String fieldCode = "";
	public String fieldName = "";
	public boolean mandatory;
	public String helpText = "";
	public int category;
}
