package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 저장된 수신인 정보 목록 (AddressItem)
 */
public class RecvFieldList {
	public ArrayList items = new ArrayList();

	/** 항목 코드로 저장된 값들 */
	public ArrayList getValues(String code) {
		ArrayList res = new ArrayList();
		for (Object o : items) {
			if (((AddressItem) o).key.equals(code)) res.add(o);
		}
		return res;
	}
}
