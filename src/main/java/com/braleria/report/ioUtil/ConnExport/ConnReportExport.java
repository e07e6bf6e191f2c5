package com.braleria.report.ioUtil.ConnExport;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JDialog;

/**
 * <p>标题:Arches Report Engine </p>
 * <p>描述:输出报表的实现类</p>
 * <p>Title: Report Export class </p>
 * <p>Description: It's a super class for all report export class.</p>
 */
public class ConnReportExport {

    /**
     * Subclasses hand this map straight to JasperFillManager.fillReport. setParameter replaces it
     * with the caller's own map, without copying it.
     */
    protected Map parameters; //标准Map参数 
    protected Connection conn;
    protected String fileName; //报表文件名
    protected JDialog dialog; //jdialog props for the report viewer
    protected String m_exportFileName = "";
    /**
     * Every subclass declares its own thread field, which hides this one. Their start() and
     * finalize() work on the subclass field.
     */
    protected Thread thread = null;

    /**
     * constructor*/
    public ConnReportExport() {
        parameters = new HashMap();
        conn = null;
        fileName = "";
        dialog = null;
        m_exportFileName = "";
    }

    protected void finalize() throws Throwable {
        thread = null;
        parameters = null;
        conn = null;
        dialog = null;
        super.finalize();
    }

    public String getExportFileName() {
        return m_exportFileName;
    }

    /**
     * 
     * @param reportJasperFileName String The JRXML file name or *.jasper file name
     * @param parameter Map A map object contain the relation between data source
     *                      and parameter in report.
     * @param connect Connection the connection used to fill the report
     * @param Dialog JDialog 内容窗口的JDialog
     */
    public void setParameter(String reportJasperFileName,
                             Map parameter,
                             Connection connect,
                             JDialog Dialog) {
        // The caller keeps ownership of the connection, and nothing in these classes closes it.
        parameters = parameter;
        conn = connect;
        fileName = reportJasperFileName;
        dialog = Dialog;
    }
}
