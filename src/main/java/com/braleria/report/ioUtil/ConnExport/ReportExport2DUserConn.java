package com.braleria.report.ioUtil.ConnExport;

import com.braleria.report.ioUtil.IExecReport;
import com.braleria.report.ioUtil.Export.ReportExport2D;

import java.io.IOException;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;

/**
 * Fills the report from fileName through the stored connection, then renders it with the
 * Graphics2D exporter, writing its first page as a JPG to m_exportFileName.
 */
public class ReportExport2DUserConn extends ConnReportExport implements IExecReport {
    /**
     * Hides the inherited thread field. start() and finalize() here use this one.
     */
    protected Thread thread = null;

    /**
     *
     * @param FileName String
     */
    public ReportExport2DUserConn(String FileName) {
        m_exportFileName = FileName;
    }

    /**
     * the method overrids from the IExecReport
     */
    public void execute() throws Exception {
        JasperPrint print = null;
        try {
            JRGraphics2DExporter exporter = new JRGraphics2DExporter();
            print = JasperFillManager.fillReport(fileName, parameters, conn);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
                                  m_exportFileName);
            // A zoom ratio of 1.0 renders pages at the size the report was designed at.
            exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO,
                                  new Float("1.0"));
            exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                                  "GB2312");
            // Fill and export failures are printed and thrown on to the caller.
            ReportExport2D.exportImage(exporter, print, m_exportFileName);
        } catch (JRException jrex) {
            jrex.printStackTrace();
            throw jrex;
        } catch (IOException ioex) {
            ioex.printStackTrace();
            throw ioex;
        }
    }

    protected void finalize() throws Throwable {
        thread = null;
        super.finalize();
    }

    public void run() {
        try {
            execute();
        } catch (Exception ex) {
        }
    }

    /**
     * Each call starts a new thread running execute() and returns at once. setParameter must be
     * called before this.
     */
    public void start() {
        thread = new Thread(this);
        thread.start();
    }
}
