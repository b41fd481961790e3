/*
 * Converts underscore-separated words into camel case, lowercasing every letter except the first
 * of each word.
 */
package com.lanvilio.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	private static final String TAG = "StringUtil";

	/**
	 * 下划线转驼峰法
	 * 
	 * @param line              源字符串
	 * @param smallCamel        大小驼峰,是否为小驼峰
	 * @return 转换后的字符串
	 */
	public static String underline2Camel(String line, boolean smallCamel) {

		if (line == null || "".equals(line)) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		Pattern pattern = Pattern.compile("([A-Za-z\\d]+)(_)?");
		Matcher matcher = pattern.matcher(line);
		// Each match is an alphanumeric run with an optional trailing underscore, and other
		// characters are dropped. With smallCamel set, "USER_NAME" first matches "USER_" at 0,
		// giving 'u' plus "ser", then matches "NAME", giving "userName".
		while (matcher.find()) {
			String word = matcher.group();
			// A leading underscore makes the first match start at 1, so "_id" gives "Id" even in
			// small camel mode.
			sb.append(smallCamel && matcher.start() == 0 ? Character.toLowerCase(word.charAt(0)) : Character
			        .toUpperCase(word.charAt(0)));
			int index = word.lastIndexOf('_');
			if (index > 0) {
				sb.append(word.substring(1, index).toLowerCase());
			} else {
				sb.append(word.substring(1).toLowerCase());
			}
		}
		return sb.toString();
	}
}
