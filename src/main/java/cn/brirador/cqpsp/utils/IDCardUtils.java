/*
 * Validates a resident ID number of 15 or 18 characters and returns "" when it is valid or a
 * message for the first check that fails. Checks run in this order: length, digits, month and day
 * range, a real calendar date within the last 150 years, a known two-digit region prefix and, for
 * 18 characters only, the weighted check character.
 */
package cn.brirador.cqpsp.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * 身份证号码验证（15位、18位：长度、数字、出生日期、地区、校验码）
 */
public class IDCardUtils {

	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32", "33",
			"34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62", "63",
			"64", "65", "71", "81", "82", "91" };
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 验证身份证号码
	 * @return 合法时返回""，否则返回错误原因
	 * @throws ParseException 出生日期不能解析时
	 */
	public String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr.length() != 15 && IDStr.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// A 15-character number gets "19" inserted after its 6-digit region part, so both lengths
		// give a 17-character body with year, month and day at offsets 6, 10 and 12.
		String first17 = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr.substring(0, 6) + "19" + IDStr.substring(6);
		if (!first17.matches("[0-9]+")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}
		int month = Integer.parseInt(first17.substring(10, 12));
		int day = Integer.parseInt(first17.substring(12, 14));
		if (month < 1 || month > 12) {
			return "身份证月份无效。";
		}
		if (day < 1 || day > 31) {
			return "身份证日期无效。";
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		// With lenient parsing off, a date such as 19900230 throws ParseException, which reaches
		// the caller instead of becoming a message.
		Date birth = format.parse(first17.substring(6, 14));
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.YEAR, -150);
		if (birth.after(new Date()) || birth.before(oldest.getTime())) {
			return "身份证生日不在有效范围。";
		}
		if (!Arrays.asList(AREA_CODES).contains(first17.substring(0, 2))) {
			return "身份证地区编码错误。";
		}
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (first17.charAt(i) - '0') * WEIGHTS[i];
			}
			// sum % 11 indexes CHECK_CODES, so a remainder of 2 requires 'X' (in either case) and
			// a remainder of 0 requires '1'.
			if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}
}
