package com.ralbetor.ttp.data;

/**
 * 유저 수신인 입력 항목
 */
public class UserRecvAddress {
	public String fieldName = "";
	public String helpText = "";
}
