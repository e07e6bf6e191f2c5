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
	 * @param columns 宽度(列数)
	 */
	public EditElement(String name, boolean isEdit, boolean isMust, int columns) {
		super(columns);
		setName(name);
		setEditable(isEdit);
	}
}
