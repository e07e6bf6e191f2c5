/*
 * Holds the state every report export shares: a compiled template name, its parameter map and a
 * JasperReports data source, stored together by one of the setParameter overloads, plus Vector
 * columns, titles and rows that only the JRCollectDataSource overload fills. Subclasses implement
 * execute() to fill the template and write their own format. The CSV and text subclasses can
 * instead call createCSV, which writes optional title lines and then one line per data row without
 * using the template. Subclasses read isSingleTread to choose between the caller's thread and a
 * new one, and the two CSV subclasses read isPageExport to choose their path.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.report.ioUtil.DataModel.JRArrayDataSource;
import com.braleria.report.ioUtil.DataModel.JRCSVDataSource;
import com.braleria.report.ioUtil.DataModel.JRCollectDataSource;
import com.braleria.report.ioUtil.DataModel.JRXMLDataSource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

public abstract class ReportExport
{
    //需导出的数据源
    protected JRDataSource dataSource = null;

    //JPag页码导数
    protected boolean isPageExport = false;
    
    //需解析的模板文件或模板二进制流
    protected String fileName = "";

    //是否将整个CSV导入到一个线程
    protected boolean isSingleTread = true;
    

    //===============以下为普通数据－》CSV使用

    //导出文件的路径
    protected String m_exportFileName = "";

    //数据源
    protected Vector m_columns = null;
    /**
     * Each element of m_titles and m_dataVector is itself a Vector holding one line's cells.
     * m_columns is read only for its size, which sets how many cells every line gets.
     */
    protected Vector m_titles  = null;
    protected Vector m_dataVector = null;
    protected Vector m_fields = null;



    //导出CSV的分隔字符
    protected char demical = ',';
    /**
     * When true, createCSV writes every m_titles row before the data rows; when false, m_titles is
     * not read.
     */
    protected boolean isHaveTitle = true;

    //执行需要的参数
    protected Map parameters = new HashMap();

    /**
     * Resets the same defaults the field initialisers give; parameters keeps the empty map from
     * its initialiser.
     */
    public ReportExport()
    {
        dataSource = null;
        isPageExport = false;
        fileName = "";

        m_columns = null;
        m_titles = null;
        m_dataVector = null;
        demical = ',';
        isHaveTitle = true;
        isSingleTread = true;
        m_fields = null;
        m_exportFileName = "";
    }

    //转CSV相关方法==================================================
    /**
     * 创建CSV文本内容
     * @param out delimiter needMask
     * @return boolean
     */
    private boolean createCSV(Writer out,  char delimiter, boolean needMask)
    {
        // Both vectors must be set before this runs. A null one throws here, outside the try, so
        // the exception reaches the public createCSV, which prints it and returns false.
        int rows = m_dataVector.size();
        int cols = m_columns.size();
        // A zero char means no delimiter was chosen, so a tab is used; the CSV subclass passes ','
        // and the text subclass passes demical.
        if (delimiter == 0)
        {
            delimiter = '\t';
        }
        //内容。。。
        if (isHaveTitle)
        {
            // Titles go to the same writer first. createTitle catches its own write errors and its
            // result is not checked, so the data rows follow either way.
            createTitle(out, delimiter, needMask);
        }
        try
        {

            for (int i = 0; i < rows; i++)
            {
                StringBuffer su = new StringBuffer();
                boolean isFirst = true;
                Vector a = (Vector) m_dataVector.elementAt(i);
                // 空行仍输出一个换行
                for (int j = 0; j < cols && a != null; j++)
                {   //赋值＝＝＝＝
                    Object obj = null;
                    // A row shorter than the column count gets blank trailing cells that are still
                    // separated, e.g. 3 columns and row [a] give "a,,". Elements past the column
                    // count are dropped.
                    if (a.size() > j)
                    {
                        obj = a.elementAt(j);
                    }
                    // The delimiter goes before every cell except the first, so it is written even
                    // when the cell is null or empty.
                    if (isFirst)
                    {
                        isFirst = false;
                    }
                    else
                    {
                        su.append(delimiter);
                    }
                    //内容。。。。
                    String cellValue = "";
                    if (obj != null)
                    {
                        // Dates are cut to minutes, so seconds are lost; a new formatter is built
                        // for each date cell.
                        if (obj instanceof java.util.Date)
                        {
                            // HH is the 24-hour hour, so 13:05 prints as 13:05.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            cellValue = dateFormat.format( (java.util.Date) obj);
                        }
                        else
                        {
                            // Other values use their string form with leading and trailing
                            // whitespace removed.
                            cellValue = String.valueOf(obj).trim();
                        }
                    }
                    createCSVvalue(su, delimiter, cellValue, needMask);
                }
                out.write(su.toString());
                // Lines end with the platform line separator, so the file has CRLF on Windows and
                // LF elsewhere.
                String NL = System.getProperty("line.separator");
                out.write(NL);

            }
            // The writer is flushed and closed only after the last row, and true is returned. On
            // any write error the stack trace is printed and false is returned.
            out.flush();
            out.close();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Opens outputFile for overwrite (append is false), buffers it and delegates; FileWriter
     * encodes with the platform default charset. Any exception, such as a missing directory or
     * unset vectors, is printed and turned into false rather than thrown.
     */
    public boolean createCSV(File outputFile, char delimiter, boolean needMask)
    {
        try
        {
            //进行输出库文件的准备 boolean append
            FileWriter csvFW = new FileWriter(outputFile, false);
            Writer csvWR = new BufferedWriter(csvFW);
            return createCSV(csvWR, delimiter, needMask);

        }
        catch (FileNotFoundException fnfe)
        {
            fnfe.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Appends one cell to def. The cell is wrapped in double quotes when it holds a quote, the
     * delimiter or any character that is not a letter or digit, unless needMask is true, which
     * suppresses the wrapping. With ',' and needMask false: abc stays abc, 12.5 becomes "12.5"
     * because of the dot, and a"b becomes "a""b".
     */
    private void createCSVvalue(StringBuffer def, char delimiter, String cellValue,
                                boolean needMask)
    {
        // Empty cells add nothing, so only the delimiters around them show.
        if (cellValue == null || cellValue.length() == 0)
        {
            return;
        }
        boolean needMask2 = false;
        StringBuffer cellBuffer = new StringBuffer();
        char[] cellChars = cellValue.toCharArray();
        for (int i = 0; i < cellChars.length; i++)
        {
            char ch = cellChars[i];
            // A quote is appended here and again at the end of the loop, so each quote is doubled
            // whether or not the cell is wrapped.
            if (ch == '"')
            {
                needMask2 = true;
                cellBuffer.append(ch);
            }
            else
            if (!needMask2)
            {
                // Once a reason to wrap is found, later characters are only copied, not tested.
                // Spaces, dots, dashes and other punctuation all trigger wrapping, while Unicode
                // letters such as Chinese characters do not.
                if (ch == delimiter)
                {
                    needMask2 = true;
                }
                else if (! (Character.isLetterOrDigit(ch)))
                {
                    needMask2 = true;
                }
            }
            cellBuffer.append(ch);
        }
        if ( (needMask2) && (!needMask))
        {
            def.append('"').append(cellBuffer).append('"');
        }
        else
        {
            def.append(cellBuffer);
        }
    }

    /**
     * Writes each m_titles Vector as one line with the same cell rules as the data rows. m_titles
     * must be non-null when isHaveTitle is true, or the size call throws before the try. It
     * neither flushes nor closes the writer; createCSV does that afterwards.
     */
    private boolean createTitle(Writer out, char demical, boolean needMask)
    {
        int rows = m_titles.size();
        int cols = m_columns.size();
        if (demical == 0)
        {
            demical = '\t';
        }
        int beginRowIndex = -1;
        if (!isHaveTitle)
        {
            beginRowIndex = 0;
        }
        try
        {

            for (int i = 0; i < rows; i++)
            {
                StringBuffer su = new StringBuffer();
                boolean isFirst = true;
                Vector a = (Vector) m_titles.elementAt(i);
                for (int j = 0; j < cols && a != null; j++)
                {   //赋值＝＝＝＝
                    Object obj = null;
                    if (a.size() > j)
                    {
                        obj = a.elementAt(j);
                    }
                    if (isFirst)
                    {
                        isFirst = false;
                    }
                    else
                    {
                        su.append(demical);
                    }
                    //内容。。。。
                    String cellValue = "";
                    if (obj != null)
                    {
                        if (obj instanceof java.util.Date)
                        {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            cellValue = dateFormat.format( (java.util.Date) obj);
                        }
                        else
                        {
                            cellValue = String.valueOf(obj).trim();
                        }
                    }
                    createCSVvalue(su, demical, cellValue, needMask);
                }
                out.write(su.toString());
                String NL = System.getProperty("line.separator");
                out.write(NL);

            }
            return false;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;


    }

    /**
     * Drops the shared references before the superclass finalizer runs. Each subclass nulls its
     * thread field and then calls this.
     */
    protected void finalize() throws Throwable {
      parameters = null;
      dataSource = null;

        m_columns = null;
        m_titles = null;
        m_dataVector = null;
        m_fields = null;
        super.finalize();
    }

    //导出报表相关方法==================================================

    public String getExportFileName()
    {
        return m_exportFileName;
    }

    /**
     * Only the text export reads this, passing it to createCSV, where zero means tab.
     */
    public void setDemical(char value)
    {
        demical = value;
    }

    public void setIsHaveTitle(boolean value)
    {
        isHaveTitle = value;
    }

    /**
     * True makes the CSV and text exports fill the template through JasperReports instead of
     * writing the Vector data.
     */
    public void setIsPageExport(boolean value)
    {
        isPageExport = value;
    }

    /**
     * Each overload stores the same three fields. The map reference itself is kept, so later
     * changes to the caller's map are seen at fill time.
     */
    public void setParameter(String reportFileName, Map param,
                             JRDataSource datasource)
    {
        parameters = param;
        dataSource = datasource;
        fileName = reportFileName;
    }

    public void setParameter(String reportFileName, Map param,
                             JRXMLDataSource datasource)
    {
        parameters = param;
        dataSource = datasource;
        fileName = reportFileName;
    }

    public void setParameter(String reportFileName, Map param,
                             JRArrayDataSource datasource)
    {
        parameters = param;
        dataSource = datasource;
        fileName = reportFileName;
    }

    /**
     * The only overload that also sets the Vectors createCSV reads; the others leave them as they
     * were, so a plain CSV or text export needs this one.
     */
    public void setParameter(String reportFileName, Map param,
                             JRCollectDataSource datasource, Vector columns, Vector datas, Vector titles, Vector fields)
    {
        parameters = param;
        dataSource = datasource;
        fileName = reportFileName;

        m_columns = columns;
        m_dataVector = datas;
        m_titles = titles;
        m_fields = fields;
    }

    public void setParameter(String reportFileName, Map param,
                             JRCSVDataSource datasource)
    {
        parameters = param;
        dataSource = datasource;
        fileName = reportFileName;
    }

    public void setParameter(String reportFileName, Map param,
                             JRResultSetDataSource datasource)
    {
        parameters = param;

        dataSource = datasource;

        fileName = reportFileName;
    }
 
    public void setParameter(String reportFileName, Map param,
                             JRBeanArrayDataSource datasource)
    {
        parameters = param;

        dataSource = datasource;

        fileName = reportFileName;
    }

    public void setParameter(String reportFileName, Map param,
                             JRBeanCollectionDataSource datasource)
    {
        parameters = param;

        dataSource = datasource;

        fileName = reportFileName;
    }

    public void setParameter(String reportFileName, Map param,
                             JRTableModelDataSource datasource)
    {
        parameters = param;

        dataSource = datasource;

        fileName = reportFileName;
    }

    /**
     * False makes start() in the file-writing subclasses run execute() on a new thread;
     * ReportPrint and ReportViewer ignore it.
     */
    public void setSingleTread(boolean value)
    {
        isSingleTread = value;
    }

    /**
     * Fills and writes the report in the subclass's format; start() and run() both call it.
     */
    public abstract void execute() throws Exception;


}
