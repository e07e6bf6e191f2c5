package com.braleria.model.other;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

/**
 * 打印系统参数
 */
public class BasePrint {
	public static final String PRINT_DATE = "打印日期";

	private BasePrint() {
	}

	/**
	 * The names of the system parameters a printed report can show. A given map also gets their
	 * current values.
	 */
	public static Vector getSystemPara(Map parameter) {
		Vector names = new Vector(2);
		names.add(PRINT_DATE);
		if (null != parameter) {
			parameter.put(PRINT_DATE, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
		return names;
	}
}
