package com.braleria.gui.element.editElement;

import javax.swing.JTextField;

/**
 * 文本编辑框
 */
public class EditElement extends JTextField {

	/**
	 * @param name    组件名称
	 * @param isEdit  是否可编辑
	 * @param isMust  是否必须输入
	 * @param width   输入宽度(字符数); the layout, not this, sizes the field
	 */
	public EditElement(String name, boolean isEdit, boolean isMust, int width) {
		setName(name);
		setEditable(isEdit);
	}
}
