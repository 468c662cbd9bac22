/*
 * Reduces text to a lowercase string of pinyin initials with pinyin4j, giving exactly one output
 * character per input character.
 */
package com.talvefen.fplus.common;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Locale;

/**
 * 汉字转拼音（pinyin4j）。
 */
public class Hanyu {
	private HanyuPinyinOutputFormat format;

	public Hanyu() {
		format = new HanyuPinyinOutputFormat();
		// With lowercase, toneless output, the first character of a reading is a plain lowercase
		// letter.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 每个汉字取拼音首字母，其他字符原样（小写）保留："张三abc" 得 "zsabc"。null 得空串。
	 */
	public String getFirstPinyin(String text) {
		StringBuilder sb = new StringBuilder();
		if (text == null) {
			return "";
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			String[] py = null;
			try {
				// For a character pinyin4j cannot convert, py stays null or the exception is
				// swallowed, and the character is kept.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (py != null && py.length > 0 && py[0].length() > 0) {
				// Only the first reading counts, so a character with several readings takes the
				// initial of whichever pinyin4j lists first.
				sb.append(py[0].charAt(0));
			} else {
				sb.append(String.valueOf(c).toLowerCase(Locale.ENGLISH));
			}
		}
		return sb.toString();
	}
}
