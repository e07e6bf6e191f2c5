/*
 * Fills the report at the inherited fileName with the parameters and connection from setParameter
 * and prints it, either called directly or on a new thread through start. Errors are only printed,
 * never thrown.
 */
package com.braleria.report.ioUtil.ConnExport;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

public class ReportPrintUserConn extends ConnReportExport implements IExecReport {
     protected Thread thread = null;

    /**
     * the method overrids from the IExecReport to
     * print report directly
     */
    public void execute() {
        JasperPrint print = null;
        try {
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            // true shows the print dialog first, so the user picks the printer or cancels.
            JasperPrintManager.printReport(print, true);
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
