/*
 * Fills the template with the shared parameters and data source and writes it as a JasperReports
 * XML file at m_exportFileName. start() runs execute() directly when isSingleTread is true, and
 * otherwise on a new thread whose run() drops any exception.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;

public class ReportExportXML extends ReportExport implements IExecReport {
    protected Thread thread = null;
    public ReportExportXML(String FileName) {
        m_exportFileName = FileName;
    }

    public void execute() throws Exception
    {
        JasperPrint jasperPrint = null;
        try
        {
            jasperPrint = JasperFillManager.fillReport(fileName, parameters,
                    dataSource);
            // False means images are not embedded in the XML.
            JasperExportManager.exportReportToXmlFile(jasperPrint,
                    m_exportFileName, false);
        }
        catch (JRException jrex)
        {
            // Errors are printed and rethrown; on the threaded path run() swallows them.
            jrex.printStackTrace();
            throw jrex;
        }
    }

    protected void finalize() throws Throwable
    {
        thread = null;
        super.finalize();
    }

    public void run() {
        try
        {
        	execute();
        }
        catch (Exception ex)
        {
        }
    }


    public void start() throws Exception
    {
        if(!isSingleTread)
        {
            thread = new Thread(this);
            thread.start();
        }
        else
        {
            execute();
        }
    }
}
