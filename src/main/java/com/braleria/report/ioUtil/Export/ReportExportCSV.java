/*
 * Writes a CSV file at m_exportFileName in one of two ways, chosen by isPageExport. Without it,
 * the Vector rows go through createCSV with a comma and quote wrapping on. With it, the filled
 * template goes to the JasperReports CSV exporter with GB2312 encoding. start() runs execute() on
 * the caller's thread or a new one, depending on isSingleTread.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;

public class ReportExportCSV
    extends ReportExport implements IExecReport {

    protected Thread thread = null;
    public ReportExportCSV(String FileName) {
        m_exportFileName = FileName;
    }

    public void execute() throws Exception {
      if (! isPageExport ) {
        // createCSV reports failure only by returning false, which is ignored here, so this path
        // never throws.
        createCSV(new File(m_exportFileName), ',', false);
      }
      else {
        JasperPrint jasperPrint = null;
        try {
          jasperPrint = JasperFillManager.fillReport(fileName, parameters,
              dataSource);
          JRCsvExporter exporter = new JRCsvExporter();
          exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
          exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
              m_exportFileName);
          exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
              "GB2312");
          exporter.exportReport();
        }
        catch (JRException jrex) {
          jrex.printStackTrace();
          // Template errors are printed and rethrown; run() then discards them on the threaded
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

    public void run()
    {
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
        // On a new thread start() returns before the file is written, and exceptions are swallowed
        // by run().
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
