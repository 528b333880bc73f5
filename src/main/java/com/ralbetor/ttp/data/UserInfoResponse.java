package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 유저 정보 목록 응답
 */
public class UserInfoResponse {
	public String resultCode = "";
	public ArrayList<AddressItem> userList = new ArrayList<AddressItem>();
}
