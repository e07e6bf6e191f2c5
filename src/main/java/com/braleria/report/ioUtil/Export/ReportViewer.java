/*
 * Fills the template with the shared parameters and data source and shows it in a maximized
 * JasperViewer window whose title gives the page count. start() always runs execute() on the
 * caller's thread, ignoring isSingleTread.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import javax.swing.JFrame;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

public class ReportViewer  extends ReportExport implements IExecReport {
    protected Thread thread = null;
    

    public ReportViewer() {
	    }

    public void execute() throws Exception
    {
        JasperPrint jasperPrint = null;
        
        try
        {
            jasperPrint = JasperFillManager.fillReport(fileName, parameters,
                    dataSource);
            // False keeps the closing of the viewer window from exiting the JVM.
            JasperViewer jasperViewer = new JasperViewer(jasperPrint,false);
            // The title embeds the number of filled pages, e.g. 3 for a three-page report.
            jasperViewer.setTitle("总共有" + jasperPrint.getPages().size() + "页");
            jasperViewer.setExtendedState(JFrame.MAXIMIZED_BOTH);
            jasperViewer.show();
        }
        catch (JRException jrex)
        {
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
