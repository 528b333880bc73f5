package com.ralbetor.ttp.data;

/**
 * 키와 값
 */
public class AddressItem {
	public String key = "";
	public String value = "";

	public AddressItem() {
	}

	public AddressItem(String key, String value) {
		this.key = key;
		this.value = value;
	}
}
