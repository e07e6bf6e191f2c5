/*
 * Fills the report at the inherited fileName with the parameters and connection from setParameter
 * and writes it as an Excel workbook to the path given to the constructor. Callers call
 * setParameter first, then either execute directly to receive errors, or start to run it on a new
 * thread, where run discards the errors that execute has already printed.
 */
package com.braleria.report.ioUtil.ConnExport;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class ReportExportXLSUserConn extends ConnReportExport implements IExecReport {
   /**
    * start stores its worker thread here, not in the inherited field of the same name.
    */
   protected Thread thread = null;

    public ReportExportXLSUserConn(String FileName) {
        m_exportFileName = FileName;
    }

    /**
     * the method overrids from the IExecReport
     */
    public void execute() throws JRException {
        JasperPrint print = null;
        try {
            JRXlsExporter exporter = new JRXlsExporter();
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
                                  m_exportFileName);
            // With IS_ONE_PAGE_PER_SHEET off, the exporter puts all pages of the report on one
            // sheet rather than one sheet per page.
            exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET,
                                  Boolean.FALSE);
            exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                                  "GB2312");
            // Errors from the fill and the export are printed and thrown on to the caller.
            exporter.exportReport();
        } catch (JRException jrex) {
            jrex.printStackTrace();
            throw jrex;
        }
    }

    protected void finalize() throws Throwable {
        thread = null;
        super.finalize();
    }

    public void run() {
        try {
            execute();
        } catch (JRException jrex) {
        }
    }

    public void start() {
        thread = new Thread(this);
        thread.start();
    }
}
