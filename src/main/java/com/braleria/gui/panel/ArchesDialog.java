package com.braleria.gui.panel;

import javax.swing.JDialog;

/**
 * 对话框基类
 */
public class ArchesDialog extends JDialog {

	public ArchesDialog(JDialog owner, boolean modal) {
		super(owner, modal);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Packs, centres and shows the dialog. A modal dialog returns only once it is closed.
	 */
	public void setOpenState() {
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
