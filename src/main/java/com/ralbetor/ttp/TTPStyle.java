package com.ralbetor.ttp;

/**
 * 대화상자 스타일
 */
public class TTPStyle {
	public static int ttp_dialog_list = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
}
