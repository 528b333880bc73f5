package com.ralbetor.ttp.data;

/**
 * 우편번호 검색 결과
 */
public class ZipcodeItem {
	public String zipcode = "";
	public String address = "";
}
