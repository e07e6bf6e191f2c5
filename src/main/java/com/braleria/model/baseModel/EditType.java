package com.braleria.model.baseModel;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 字段显示类型代码
 */
public class EditType {
	public static final int TEXT = 0; //文本
	public static final int INTEGER = 1; //整数
	public static final int DOUBLE = 2; //小数
	public static final int DATE = 3; //日期
	public static final int DATETIME = 4; //日期时间
	public static final int BOOLEAN = 5; //布尔

	private EditType() {
	}

	public static boolean isDateType(int type) {
		return type == DATE || type == DATETIME;
	}

	public static boolean isNumericType(int type) {
		return type == INTEGER || type == DOUBLE;
	}

	public static boolean isBoolean(int type) {
		return type == BOOLEAN;
	}

	/**
	 * A Date as text in format, or in the type's default pattern when format is empty. Other
	 * values come back unchanged.
	 */
	public static Object getDateDisplayValue(int type, Object value, String format) {
		if (!(value instanceof Date)) return value;
		String pattern = format;
		if (pattern == null || pattern.trim().length() == 0) {
			pattern = (type == DATETIME) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
		}
		return new SimpleDateFormat(pattern).format((Date)value);
	}

	/**
	 * The number, or the number a text holds, as text in DecimalFormat(format). Text that holds no
	 * number comes back unchanged.
	 */
	public static Object getNumberFormat(int type, Object value, String format) {
		try {
			double number = (value instanceof Number) ? ((Number)value).doubleValue() : Double.parseDouble(value.toString().trim());
			return new DecimalFormat(format).format(number);
		} catch (NumberFormatException ex) {
			return value;
		}
	}
}
