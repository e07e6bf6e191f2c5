/*
 * Fills the report at the inherited fileName with the parameters and connection from setParameter
 * and shows it in a viewer, either called directly or through start on a new thread. A fill error
 * is printed and no window opens.
 */
package com.braleria.report.ioUtil.ConnExport;

import javax.swing.JFrame;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;
import net.sf.jasperreports.view.JasperViewerDialog;

public class ReportViewerUserConn extends ConnReportExport implements IExecReport {
   protected Thread thread = null;

    /**
     * the method overrids from the IExecReport to
     * show the report in a viewer
     */
    public void execute() {
        JasperPrint print = null;
        try {
            // When setParameter supplied a JDialog, the report opens in a viewer dialog tied to
            // it. Otherwise it opens in a standalone viewer frame that is maximized.
            if (dialog != null) {
                print = JasperFillManager.fillReport(fileName, parameters, conn);
                JasperViewerDialog jasperViewer = new JasperViewerDialog(print, false, dialog);
                // The title embeds the number of filled pages, so a 3-page report reads 总共有3页.
                jasperViewer.setTitle("总共有" + print.getPages().size() + "页");
                jasperViewer.show();
            } else {
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            // false keeps the application running when this viewer window is closed.
            JasperViewer jasperViewer = new JasperViewer(print, false);
                jasperViewer.setTitle("Arches Report Viewer");
                jasperViewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
            jasperViewer.show();
            }
        } catch (JRException jrex) {
            jrex.printStackTrace();
        }
    }

    protected void finalize() throws Throwable {
        thread = null;
        super.finalize();
    }

   public void run() {
        execute();
   }

   public void start() {
        thread = new Thread(this);
        thread.start();
   }
}
