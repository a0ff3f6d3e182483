/*
 * Null-tolerant blank checks: empty trims before measuring, and isnotnull also rejects the literal
 * text "null" in any case and with surrounding spaces, such as " NULL ".
 */
package cn.brirador.cqpsp.utils;

/**
 * 字符串判断工具
 */
public class StringUtils {

	/**
	 * 是否为空（null或去掉首尾空格后为""）
	 */
	public static boolean empty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否不为空
	 */
	public static boolean notEmpty(String str) {
		return !empty(str);
	}

	/**
	 * 是否有值（不为空，也不是"null"）
	 */
	public static boolean isnotnull(String str) {
		return notEmpty(str) && !"null".equalsIgnoreCase(str.trim());
	}
}
