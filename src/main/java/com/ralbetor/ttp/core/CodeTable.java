package com.ralbetor.ttp.core;

/**
 * 허용된 상품 분류 코드
 */
public class CodeTable {
	public static final int[] codes = {};
}
