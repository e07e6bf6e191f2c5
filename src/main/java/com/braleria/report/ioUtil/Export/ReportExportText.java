/*
 * Writes delimited text at m_exportFileName. Without isPageExport, the Vector rows go through
 * createCSV with the configurable demical delimiter and needMask true, so cells are never wrapped
 * in quotes, though quotes inside them are still doubled. With it, the filled template goes to the
 * JasperReports CSV exporter in GB2312, which does not use demical. start() picks the caller's
 * thread or a new one, depending on isSingleTread.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;

public class ReportExportText
        extends ReportExport implements IExecReport {

    protected Thread thread = null;
    public ReportExportText(String FileName) {
        m_exportFileName = FileName;
          }

    public void execute() throws Exception {
         if (! isPageExport ) {
           // A demical of zero becomes a tab inside createCSV; its false result on failure is
           // discarded.
           createCSV(new File(m_exportFileName), demical, true);
             }
         else {
           JasperPrint jasperPrint = null;
           try {
             jasperPrint = JasperFillManager.fillReport(fileName, parameters,dataSource);
             JRCsvExporter exporter = new JRCsvExporter();
             exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
             exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,m_exportFileName);
             exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,"GB2312");
             exporter.exportReport();
           }
           catch (JRException jrex) {
             jrex.printStackTrace();
             // Template errors are printed and rethrown, reaching the caller only on the direct
             // path.
             throw jrex;
           }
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
