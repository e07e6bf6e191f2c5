package com.braleria.gui.element.editElement;

import javax.swing.JCheckBox;

/**
 * 选择框, whose value is a Boolean.
 */
public class CheckEdit extends JCheckBox {

	/**
	 * @param name    组件名称
	 * @param value   初始值
	 * @param isMust  是否必须输入
	 */
	public CheckEdit(String name, boolean value, boolean isMust) {
		setName(name);
		setSelected(value);
	}

	public Object getValue() {
		return Boolean.valueOf(isSelected());
	}

	public void setValue(Object value) {
		setSelected(Boolean.TRUE.equals(value));
	}
}
