/*
 * Caps an editable text at 200 chars and, on every edit, writes the resulting count into the given
 * TextView.
 */
package com.belrotor.fcwy.data;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

/**
 * 限制输入长度，并在给定的TextView中显示当前长度（如 "12/200"）
 */
public class CustomLengthFilter implements InputFilter {

	/** 最多输入的字数 */
	private static final int MAX_LENGTH = 200;

	private TextView lengthView;

	public CustomLengthFilter(TextView lengthView) {
		this.lengthView = lengthView;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
			int dend) {
		// Room left once the replaced range is removed. For example, with 195 chars and nothing
		// selected, keep is 5: typing 10 chars keeps the first 5 and shows 200/200. If the fifth
		// of them is a high surrogate, the cut drops to 4 and the label shows 199/200.
		int keep = MAX_LENGTH - (dest.length() - (dend - dstart));
		CharSequence result;
		int added;
		if (keep <= 0) {
			result = "";
			added = 0;
		} else if (keep >= end - start) {
			result = null; // 全部接受
			added = end - start;
		} else {
			int cut = start + keep;
			// 不拆开一个完整的字符（代理对）
			if (Character.isHighSurrogate(source.charAt(cut - 1))) {
				cut--;
			}
			result = source.subSequence(start, cut);
			added = cut - start;
		}
		int length = dest.length() - (dend - dstart) + added;
		lengthView.setText(length + "/" + MAX_LENGTH);
		return result;
	}
}
