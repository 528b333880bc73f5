package com.ralbetor.ttp.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 입력값 필터: 문자와 숫자만 남긴다
 */
class TTPInputFilter implements InputFilter {
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (Character.isLetterOrDigit(source.charAt(i))) kept.append(source.charAt(i));
		}
		return kept.length() == end - start ? null : kept;
	}
}
