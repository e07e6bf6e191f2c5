/*
 * Fills the report at the inherited fileName with the parameters and connection from setParameter
 * and writes it as JasperReports XML to the path given to the constructor. execute prints and
 * rethrows a JRException, while start runs execute on a new thread, where run discards it.
 */
package com.braleria.report.ioUtil.ConnExport;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class ReportExportXMLUserConn extends ConnReportExport implements IExecReport {
   protected Thread thread = null;

    /**
     *
     * @param FileName String
     */
    public ReportExportXMLUserConn(String FileName) {
        m_exportFileName = FileName;
    }

    /**
     * the method overrids from the IExecReport
     */
    public void execute() throws JRException {
        JasperPrint print = null;
        try {
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            // The false argument tells the exporter not to embed image data inside the XML file
            // itself.
            JasperExportManager.exportReportToXmlFile(print, m_exportFileName, false);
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
