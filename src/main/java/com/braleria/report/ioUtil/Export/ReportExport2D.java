/*
 * Fills the template with the shared parameters and data source and saves its first page as a JPG
 * image at m_exportFileName. start() either calls execute() directly, so errors reach the caller,
 * or gives this object to a new thread whose run() calls execute() and discards any exception.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.IExecReport;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;

/**
 * Fills the template and renders its first page through the Graphics2D exporter, at zoom 1.0 and
 * GB2312 encoding, into a JPG file.
 */
public class ReportExport2D extends ReportExport implements IExecReport {

    protected Thread thread = null;
    /**
     * The name is the target image path; the template name comes later from setParameter.
     */
    public ReportExport2D(String FileName) {
        m_exportFileName = FileName;
    }

    public void execute() throws Exception
    {
        JasperPrint jasperPrint = null;
        try
        {
            JRGraphics2DExporter exporter = new JRGraphics2DExporter();
            jasperPrint = JasperFillManager.fillReport(fileName, parameters,
                    dataSource);
            exporter.setParameter(JRExporterParameter.JASPER_PRINT, jasperPrint);
            exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME,
                                  m_exportFileName);
            exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING,
                                  "GB2312");
            exporter.setParameter(JRGraphics2DExporterParameter.ZOOM_RATIO,
                                  new Float("1.0"));
            exportImage(exporter, jasperPrint, m_exportFileName);
        }
        catch (JRException jrex)
        {
            jrex.printStackTrace();
            throw jrex;
        }
    }

    /**
     * The Graphics2D exporter writes no file: it draws the first page on an image of the page's
     * size, which is then written as JPG.
     */
    public static void exportImage(JRGraphics2DExporter exporter, JasperPrint jasperPrint, String exportFileName) throws JRException, IOException
    {
        // The pixel size equals the page size in report units, matching the 1.0 zoom set in
        // execute(): a 595 by 842 page gives a 595 by 842 image. TYPE_INT_RGB has no alpha
        // channel, as JPG stores none.
        BufferedImage image = new BufferedImage(jasperPrint.getPageWidth(), jasperPrint.getPageHeight(),
                                                BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        exporter.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, graphics);
        // Index 0 limits the export to the first page; later pages are not rendered.
        exporter.setParameter(JRExporterParameter.PAGE_INDEX, new Integer(0));
        exporter.exportReport();
        // Disposed after drawing and before writing, so the image is complete when saved.
        graphics.dispose();
        ImageIO.write(image, "jpg", new File(exportFileName));
    }

    protected void finalize() throws Throwable
    {
        thread = null;
        super.finalize();
    }

    public void run() {
        try
        {
        	// Any exception is dropped, so on its own thread a failed export leaves only the stack
        	// trace execute() prints for JasperReports errors.
        	execute();
        }
        catch (Exception ex)
        {
        }
    }


    public void start() throws Exception
    {
        // On the new thread start() returns at once, before the image file exists.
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
