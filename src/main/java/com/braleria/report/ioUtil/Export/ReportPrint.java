/*
 * Fills the template with the shared parameters and data source and sends the result to a printer.
 * start() always calls execute() on the caller's thread, whatever isSingleTread says; run() does
 * the same but drops any exception.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;

public class ReportPrint extends ReportExport implements IExecReport {

  protected Thread thread= null;
  public void execute() throws Exception {
    JasperPrint jasperPrint = null;
    try {
      jasperPrint = JasperFillManager.fillReport(fileName, parameters
                                                 , dataSource);
      // True shows the print dialog before printing.
      JasperPrintManager.printReport(jasperPrint, true);
    }
    catch (JRException jrex) {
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
    execute();
  }

}
