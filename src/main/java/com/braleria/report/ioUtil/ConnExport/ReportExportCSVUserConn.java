/*
 * Fills the report at the inherited fileName with the parameters and connection given to
 * setParameter, then writes it as CSV to the path passed to the constructor. Call setParameter
 * first, then either execute, which throws fill and export errors, or start, which runs execute on
 * a new thread where errors are only printed.
 */
package com.braleria.report.ioUtil.ConnExport;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;

public class ReportExportCSVUserConn extends ConnReportExport implements IExecReport {
   /**
    * start stores its worker thread here, not in the inherited field of the same name.
    */
   protected Thread thread = null;

    /**
     *
     * @param FileName String
     */
    public ReportExportCSVUserConn(String FileName) {
        // Until setParameter runs, the report name is empty and the connection null, as the
        // implicitly called superclass constructor left them.
        m_exportFileName = FileName;
    }

    /**
     * the method overrids from the IExecReport
     */
    public void execute() throws JRException {
        JasperPrint print = null;
        try {
            JRCsvExporter exporter = new JRCsvExporter();
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
                                  m_exportFileName);
            exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                                  "GB2312");
            // Errors from both the fill and the export are printed and thrown on to the caller.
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
