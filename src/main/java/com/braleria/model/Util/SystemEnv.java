package com.braleria.model.Util;

/**
 * 系统环境
 */
public class SystemEnv {
	private SystemEnv() {
	}

	/**
	 * The working folder (user.dir).
	 */
	public static String getUserDir() {
		return System.getProperty("user.dir");
	}
}
