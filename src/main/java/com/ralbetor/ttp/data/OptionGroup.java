package com.ralbetor.ttp.data;

import java.util.ArrayList;

/**
 * 옵션 그룹 (이름과 선택지)
 */
public class OptionGroup {
	public String name = "";
	public ArrayList<OptionChoice> choices = new ArrayList<OptionChoice>();

	/** 스피너 항목: 0번은 그룹 이름, 선택지 i는 i+1번 */
	public String[] getChoiceNames() {
		String[] names = new String[choices.size() + 1];
		names[0] = name;
		for (int i = 0; i < choices.size(); i++)
			names[i + 1] = choices.get(i).name;
		return names;
	}
}
