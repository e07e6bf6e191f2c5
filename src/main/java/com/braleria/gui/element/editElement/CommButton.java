package com.braleria.gui.element.editElement;

import javax.swing.JButton;

/**
 * 命令按钮
 */
public class CommButton extends JButton {

	/**
	 * @param text    按钮文字
	 * @param tip     提示文字
	 * @param command 动作命令
	 * @param style   按钮样式
	 */
	public CommButton(String text, String tip, String command, char style) {
		super(text);
		setToolTipText(tip);
		setActionCommand(command);
	}
}
