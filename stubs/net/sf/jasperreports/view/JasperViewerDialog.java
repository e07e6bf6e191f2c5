/*
 * Stand-in: no JasperReports release has JasperViewerDialog. This small replacement shows a
 * filled report in JasperReports' own JRViewer inside a dialog owned by the given dialog.
 */
package net.sf.jasperreports.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import net.sf.jasperreports.engine.JasperPrint;

public class JasperViewerDialog extends JDialog {

	public JasperViewerDialog(JasperPrint jasperPrint, boolean isExitOnClose, JDialog owner) {
		super(owner);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		if (isExitOnClose) {
			addWindowListener(new WindowAdapter() {
				public void windowClosed(WindowEvent e) {
					System.exit(0);
				}
			});
		}
		getContentPane().add(new JRViewer(jasperPrint));
		setSize(800, 600);
		setLocationRelativeTo(owner);
	}
}
