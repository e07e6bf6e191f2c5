package com.braleria.model.Util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * 界面显示文字. The keys are the display text itself; a resource bundle named BundleData on the
 * class path can give other text for them.
 */
public class BundleData {
	private BundleData() {
	}

	public static String getString(String key) {
		try {
			return ResourceBundle.getBundle("BundleData").getString(key);
		} catch (MissingResourceException ex) {
			return key;
		}
	}

	/**
	 * 设置项标签文字
	 */
	public static String getSetString(String key) {
		return getString(key);
	}
}
