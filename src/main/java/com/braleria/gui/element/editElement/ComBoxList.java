package com.braleria.gui.element.editElement;

import javax.swing.JComboBox;

/**
 * 下拉列表
 */
public class ComBoxList extends JComboBox {
}
