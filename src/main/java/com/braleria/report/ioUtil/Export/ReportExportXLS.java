/*
 * Writes report data held by the ReportExport base (m_fields, m_titles, m_dataVector, parameters)
 * to an Excel file. execute chooses one of three routes. A page export fills a Jasper report and
 * hands it to the Jasper XLS exporter. Without a usable template, a fresh HSSF workbook of header
 * rows and data rows is built. With a template, the template is copied to the output path and
 * readExcel turns the row carrying the loop marker into one row per record, then fills the ?P{...}
 * parameter and ?F{...} field placeholders. createExcleTemplate goes the other way and writes such
 * a placeholder template from field and parameter lists.
 */
package com.braleria.report.ioUtil.Export;

import com.braleria.model.Util.SystemEnv;
import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.model.other.BasePrint;
import com.braleria.report.ioUtil.IExecReport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.apache.tools.ant.util.FileUtils;

public class ReportExportXLS extends ReportExport implements IExecReport {
    /**
     * In cross mode fillOneRowValue writes every column from 0 up to the field count and creates
     * cells that are missing. Otherwise it writes only the columns that hold a placeholder.
     */
    private boolean m_isCross = false;
    /**
     * Passed to readExcel as isTitle when a template is used.
     */
    private boolean m_isTitle = true;
    protected Thread thread = null;
    /**
     * Path of the template workbook. If it is blank or the file does not exist, execute falls back
     * to building a plain workbook.
     */
    private String xlsTempFileName = "";

    /**
     * FileName becomes the output path in m_exportFileName, and TempFileName becomes the template
     * path.
     */
    public ReportExportXLS(String FileName, String TempFileName, boolean isCross, boolean isTitle) {
        super();
        m_exportFileName = FileName;
        xlsTempFileName = TempFileName;
        m_isCross = isCross;
        m_isTitle = isTitle;
    }

    /**
     * Only merges that lie entirely within oldRow are copied. lastCellNum bounds their columns.
     */
    private static void checkMerged(HSSFSheet sheetOld, HSSFSheet sheet, int oldRow, int lastCellNum, int rowNum) {
        for (int i = 0; i < sheetOld.getNumMergedRegions(); i++) {
            Region region = sheetOld.getMergedRegionAt(i);
            if (region.getRowFrom() == oldRow && region.getRowTo() == oldRow
                    && region.getColumnFrom() >= 0 && region.getColumnTo() <= lastCellNum) {
                int columnFrom = region.getColumnFrom();
                int columnTo = region.getColumnTo();
                // The copy keeps the column span but moves to rowNum. For example, a merge over
                // columns 1–3 in template row 5 becomes a merge over columns 1–3 in rowNum.
                Region newRegion = new Region();
                newRegion.setRowFrom(rowNum);
                newRegion.setRowTo(rowNum);
                newRegion.setColumnFrom((short) columnFrom);
                newRegion.setColumnTo((short) columnTo);
                sheet.addMergedRegion(newRegion);
            }
        }
    }

    /**
     * Finds the loop row in the template sheet and inserts getDataSize() - 1 copies of it under
     * the same row index in the output sheet, so there is one body row per record counting the
     * original. With 0 or 1 records nothing is inserted. Any exception from insertRow is dropped,
     * which leaves the output sheet unexpanded.
     */
    private void copyRows(HSSFSheet stold, HSSFSheet stnew) {
        int loopRow = getLoopRowNum(stold);
        if (loopRow != -1) {
            try {
                HSSFRow hssfRow = stold.getRow(loopRow);
                // For example, 5 records give 4 inserted rows, and the loop row itself takes the
                // first record.
                int count = getDataSize() - 1;
                if (count > 0) {
                    insertRow(stold, stnew, hssfRow, loopRow, count);
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Builds an XLS workbook with exportReportToStream and writes it to destFile. It returns false
     * only when opening or flushing the stream throws IOException. Write errors inside
     * exportReportToStream are printed there and the method still returns true.
     */
    public boolean createCSV(File destFile, char delimiter, boolean isText) {
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(destFile);
            this.exportReportToStream(os);
            os.flush();
        } catch (IOException e) {
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }
        return true;
    }

    /**
     * Writes a placeholder template in this layout: the title in row 0, parameter label and ?P{}
     * pairs from row 2, an optional block of title fields, the header rows from titles, one loop
     * row of ?F{} placeholders, pageCol filler rows and an optional footer block. readExcel later
     * consumes these placeholders.
     */
    public static void createExcleTemplate(String excelFileName, String title, Map parameter,
                                           Vector titles, Vector fields, int pageCol,
                                           Vector titleFields, Vector footerFields, boolean isTitle) {

        // A template.xls under the user directory, if present, supplies the styling. It is copied
        // over excelFileName before the workbook is opened.
        String tempFileName = SystemEnv.getUserDir() + "/template/template.xls";
        boolean isHaveTemp = false;
        try {
            File templateFile = new File(tempFileName);
            // Without a template copy, the workbook is read from whatever file already sits at
            // excelFileName, and a fresh sheet is added to it.
            File targetFile = new File(excelFileName);
            if (templateFile.exists()) {
                FileUtils.newFileUtils().copyFile(templateFile, targetFile);
                isHaveTemp = true;
            }
        } catch (Exception ex) {
        }
        FileOutputStream os = null;
        FileInputStream writerF = null;
        try {
            // The workbook is read from excelFileName, so that file must already exist, either as
            // the copied template or from earlier.
            writerF = new FileInputStream(excelFileName);
            HSSFWorkbook wb = new HSSFWorkbook(writerF);
            HSSFSheet sheet = null;
            if (isHaveTemp) {
                // Reusing the template's first sheet keeps its formatting. fillTitle then expects
                // row 0 and cell A1 to exist in it.
                sheet = wb.getSheetAt(0);
            } else {
                sheet = wb.createSheet("new sheet");
            }
            Vector showFields = getShowCol(fields);
            int startRow = 0;
            fillTitle(sheet, title, isHaveTemp);
            // fillparameter returns the first free row after the parameter block.
            startRow = fillparameter(sheet, parameter, isHaveTemp);
            if (null != titleFields && titleFields.size() > 0) {
                // fillFieldparameter returns the last row it wrote, so adding 1 gives the next
                // free row.
                startRow = fillFieldparameter(sheet, titleFields, startRow, isTitle) + 1;
            }
            fillTitle(sheet, fields, titles, startRow);
            startRow++;
            fillFields(sheet, showFields, pageCol, startRow, isTitle);
            // For example, with no title fields and 4 parameter names, the parameters fill rows
            // 2–3, the headers start at row 4, the loop row is row 5, and pageCol = 2 adds rows
            // 6–7. The footer block then starts at row 8.
            startRow = startRow + pageCol;
            if (null != footerFields && footerFields.size() > 0) {
                startRow = fillFieldparameter(sheet, footerFields, startRow, isTitle);
            }
            try {
                os = new FileOutputStream(excelFileName);
                wb.write(os);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            os.flush();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writerF != null) {
                try {
                    writerF.close();
                } catch (IOException e12) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e12) {
                }
            }
        }
    }

    public void execute() throws Exception {
        // isPageExport selects the Jasper route. Every other case goes through HSSF directly.
        if (!isPageExport) {
            boolean isTemp = true;
            // A template counts as usable only when its name is non-blank and the file exists.
            if (xlsTempFileName == null || xlsTempFileName.trim().length() == 0) {
                isTemp = false;
            } else {
                File templateFile = new File(xlsTempFileName);
                if (!templateFile.exists()) {
                    isTemp = false;
                }
            }
            if (!isTemp) {
                // Without a template the output is a generated workbook with headers and values,
                // and no placeholders are involved.
                this.createCSV(new File(m_exportFileName), '\t', false);
            } else {
                File templateFile = new File(xlsTempFileName);
                File outputFile = new File(m_exportFileName);
                // The old output is deleted first, so the copy starts from the template and not
                // from an earlier result.
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                FileUtils.newFileUtils().copyFile(templateFile, outputFile);
                // readExcel reads the template only to locate the loop row, then expands and fills
                // the copy at the output path.
                this.readExcel(xlsTempFileName, m_exportFileName, m_isTitle);
            }
        } else {
            JasperPrint print = null;
            try {
                JRXlsExporter exporter = new JRXlsExporter();
                // fileName, parameters and dataSource come from the base class.
                print = JasperFillManager.fillReport(fileName, parameters, dataSource);
                exporter.setParameter(JRExporterParameter.JASPER_PRINT, print);
                exporter.setParameter(JRExporterParameter.OUTPUT_FILE_NAME, m_exportFileName);

                // Setting this to false puts all report pages on a single sheet.
                exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);

                exporter.setParameter(JRExporterParameter.CHARACTER_ENCODING, "GB2312");
                exporter.exportReport();
            } catch (JRException jrex) {
                jrex.printStackTrace();
                // The exception is rethrown, so start() in single-thread mode passes it to its
                // caller, while run() discards it.
                throw jrex;
            }
        }
    }

    /**
     * Header rows are written only when isHaveTitle is set. fillValue always starts data at row
     * m_titles.size() either way.
     */
    private void exportReportToStream(FileOutputStream os) {
        HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("new sheet");
        if (isHaveTitle) {
            fillTitle(sheet, m_fields, m_titles, 0);
        }
        fillValue(sheet);
        try {
            wb.write(os);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any Number goes through toString and parseDouble, so it is stored as a double cell. A null
     * value is written as a single space, not left blank.
     */
    private void fillCellValue(HSSFCell cell, Object value) {
        if (value instanceof Boolean) {
            cell.setCellValue(((Boolean) value).booleanValue());
        } else if (value instanceof Number) {
            cell.setCellValue(Double.parseDouble(value.toString()));
        } else if (value instanceof Date) {
            cell.setCellValue((Date) value);
        } else {
            if (value != null) {
                cell.setCellValue(value.toString());
            } else {
                cell.setCellValue(" ");
            }
        }
    }

    /**
     * Places fields three per row as pairs of cells: the title as a label, then ?F{title} or
     * ?F{name} depending on isTitle. The first row written is startRow + 1, and the return value
     * is the last row used. For example, 4 fields starting after row 7 fill columns 0–5 of row 8
     * and columns 0–1 of row 9, and 9 is returned.
     */
    private static int fillFieldparameter(HSSFSheet sheet, Vector fields, int startRow, boolean isTitle) {
        int size = fields.size();
        HSSFRow rowXls = null;
        int col = 0;
        int rows = startRow;
        for (int row = 0; row < size; row++) {
            if (row % 3 == 0) {
                rows++;
                rowXls = sheet.createRow((short) rows);
                rowXls.setHeight((short) (20 * 20));
                col = 0;
            } else {
                // Each pair takes two columns, so the three pairs in a row start at columns 0, 2
                // and 4.
                col++;
            }
            FieldModel field = (FieldModel) fields.get(row);
            HSSFCell cell = rowXls.createCell((short) col);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue(String.valueOf(field.getTitle()));
            col++;
            cell = rowXls.createCell((short) col);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            if (isTitle) {
                cell.setCellValue("?F{" + String.valueOf(field.getTitle()) + "}");
            } else {
                cell.setCellValue("?F{" + String.valueOf(field.getName()) + "}");
            }
        }
        return rows;
    }

    /**
     * colCount is used as the row index of the loop row. Only the fields passed in, which are
     * already filtered to shown ones, get a column.
     */
    private static void fillFields(HSSFSheet sheet, Vector fields, int pageCol, int colCount, boolean isTitle) {
        int size = fields.size();
        int row = colCount;
        HSSFRow rowXls = sheet.createRow((short) row);
        rowXls.setHeight((short) (20 * 20));

        for (int i = 0; i < size; i++) {
            HSSFCell cell = rowXls.createCell((short) i);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            FieldModel field = (FieldModel) fields.get(i);
            String cellText = "?F{" + field.getTitle() + "}";
            if (!isTitle) {
                cellText = "?F{" + field.getName() + "}";
            }
            if (i == 0) {
                // The loop marker on the first cell is what getLoopRowNum and readExcel use to
                // recognise the repeating body row.
                cellText = cellText + "\u5faa\u73af";
            }
            cell.setCellValue(cellText);
        }
        if (pageCol > 0) {
            for (int i = 0; i < pageCol; i++) {
                row++;
                rowXls = sheet.createRow((short) row);
                rowXls.setHeight((short) (20 * 20));
                // Only the last filler row gets a cell. It holds a marked placeholder for the
                // first field, always built from its title.
                if (i == pageCol - 1) {
                    HSSFCell cell = rowXls.createCell((short) 0);
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    FieldModel field = (FieldModel) fields.get(0);
                    String cellText = "?F{" + field.getTitle() + "}\u5faa\u73af";
                    cell.setCellValue(cellText);
                }
            }
        }
    }

    /**
     * colsMap maps a sheet column to a field index, and j is the data record. In non-cross mode
     * only mapped columns are written, and their cells must already exist.
     */
    private void fillOneRowValue(HSSFRow stnew, Map colsMap, int j) {
        int size = stnew.getLastCellNum();
        if (m_isCross) {
            // In cross mode the column range is fixed by the field count. For example, 4 fields
            // give columns 0–3 whatever the row contains.
            size = m_fields.size() - 1;
        }
        for (int i = 0; i <= size; i++) {
            Object col = colsMap.get(new Integer(i));
            if (m_isCross) {
                int colNum = i;
                if (null != col) {
                    // Cross mode falls back to the field with the same index as the column when
                    // the column has no placeholder.
                    colNum = Integer.parseInt(col.toString());
                }
                Object value = getCellValue(colNum, j);
                HSSFCell cell = stnew.getCell((short) i);
                if (null == cell) {
                    int prevIndex = i - 1;
                    HSSFCell prevCell = stnew.getCell((short) prevIndex);
                    // A missing cell takes its comment, style and type from the cell to its left,
                    // so the generated columns match their neighbour.
                    cell = stnew.createCell((short) i);
                    if (null != prevCell.getCellComment()) {
                        cell.setCellComment(prevCell.getCellComment());
                    }
                    if (null != prevCell.getCellStyle()) {
                        cell.setCellStyle(prevCell.getCellStyle());
                    }
                    cell.setCellType(prevCell.getCellType());
                }
                cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                this.fillCellValue(cell, value);
            } else {
                if (null != col) {
                    int colNum = Integer.parseInt(col.toString());
                    Object value = getCellValue(colNum, j);
                    HSSFCell cell = stnew.getCell((short) i);
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    this.fillCellValue(cell, value);
                }
            }
        }
    }

    /**
     * With a template the title goes into the existing A1 cell, keeping its formatting. Without
     * one, row 0 and A1 are created.
     */
    private static void fillTitle(HSSFSheet sheet, String title, boolean isHaveTemp) {

        HSSFCell cell = null;
        if (isHaveTemp) {
            HSSFRow rowXls = sheet.getRow(0);
            cell = rowXls.getCell((short) 0);
        } else {
            HSSFRow rowXls = sheet.createRow(0);
            cell = rowXls.createCell((short) 0);
        }
        cell.setEncoding(HSSFCell.ENCODING_UTF_16);
        cell.setCellValue(String.valueOf(title));
    }

    /**
     * Each vector in titles becomes one row starting at startRow. Columns are compacted: a hidden
     * field's entry is skipped and does not leave a gap. The column count is capped at the number
     * of fields.
     */
    private static void fillTitle(HSSFSheet sheet, Vector fields, Vector titles, int startRow) {
        int size = titles.size();
        for (int row = 0; row < size; row++) {
            HSSFRow rowXls = sheet.createRow((short) row + startRow);
            rowXls.setHeight((short) (20 * 20));
            Vector rowData = (Vector) titles.get(row);
            int columnCount = rowData.size();
            if (columnCount > fields.size()) {
                columnCount = fields.size();
            }
            int col = 0;
            for (int i = 0; i < columnCount && rowData != null; i++) {
                FieldModel field = (FieldModel) fields.get(i);
                if (field.isShow()) {
                    HSSFCell cell = rowXls.createCell((short) col);
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    Object obj = rowData.get(i);
                    // Entries that are null or whose text is "null" leave the cell empty.
                    // FieldModel entries are written with their title, not their toString text.
                    if (rowData.size() > i && obj != null && !obj.toString().equalsIgnoreCase("null")) {
                        cell.setCellValue(String.valueOf(obj));
                        if (obj instanceof FieldModel) {
                            String title = ((FieldModel) obj).getTitle();
                            cell.setCellValue(title);
                        }
                    }
                    col++;
                }
            }
        }
    }


    /**
     * Data record r goes to sheet row m_titles.size() + r. As in fillTitle, only shown fields get
     * columns, and they are compacted left.
     */
    private void fillValue(HSSFSheet sheet) {
        int size = getDataSize();
        int titleRows = m_titles.size();
        for (int row = 0; row < size; row++) {
            int rowIndex = titleRows + row;
            HSSFRow rowXls = sheet.createRow((short) rowIndex);
            rowXls.setHeight((short) (20 * 20));
            // getDataSize stops at the first null record, so records after it are never written.
            Vector rowData = (Vector) m_dataVector.get(row);
            int tempCol = m_fields.size();
            int col = 0;
            for (int i = 0; i < tempCol && rowData != null; i++) {
                FieldModel field = (FieldModel) m_fields.get(i);
                if (field.isShow()) {
                    HSSFCell cell = rowXls.createCell((short) col);
                    cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    Object obj = null;
                    if (rowData.size() > i) {
                        obj = rowData.get(i);
                    }
                    if (rowData.size() > i && obj != null && !obj.toString().equalsIgnoreCase("null")) {
                        if (EditType.isDateType(field.getDisplayType())) {
                            // Date fields become display text through EditType and are then
                            // written as strings.
                            obj = EditType.getDateDisplayValue(field.getDisplayType(), obj, field.getFormat());
                        }
                        else if (EditType.isNumericType(field.getDisplayType())) {
                            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                            if (field.getFormat().trim().length() > 0) {
                                // A numeric field with a non-blank format is first passed through
                                // EditType.getNumberFormat. Any String result is parsed back
                                // further down.
                                obj = EditType.getNumberFormat(field.getDisplayType(), obj, field.getFormat());
                            }
                        }
                        if (EditType.isBoolean(field.getDisplayType())) {
                            if (obj instanceof Boolean) {
                                Boolean boolValue = (Boolean) obj;
                                if (boolValue.booleanValue()) {
                                    cell.setCellValue(true);
                                } else {
                                    cell.setCellValue(false);
                                }
                            } else {
                                cell.setCellValue(String.valueOf(obj));
                            }
                        } else if (EditType.isNumericType(field.getDisplayType())) {
                            if (obj instanceof Integer) {
                                cell.setCellValue(((Integer) obj).intValue());
                            } else if (obj instanceof String) {
                                String tempStr = obj.toString();
                                double douValue = 0d;
                                try {
                                    if (field.getFormat().trim().length() > 0) {
                                        DecimalFormat tempForm = new DecimalFormat(field.getFormat());
                                        douValue = tempForm.parse(tempStr).doubleValue();
                                    } else {
                                        douValue = Double.parseDouble(tempStr);
                                    }
                                    cell.setCellValue(douValue);
                                } catch (Exception ex) {
                                    cell.setCellValue(tempStr);
                                }
                            } else {
                                // Any other value of a numeric field is cast to Number.
                                cell.setCellValue(((Number) obj).doubleValue());
                            }
                        } else {
                            cell.setCellValue(String.valueOf(obj));
                        }
                    }
                    col++;
                }
            }
        }
    }

    /**
     * The parameter names are the system parameters from BasePrint followed by the keys of
     * parameter. Each name takes two cells, a label and ?P{name}, with three names per row
     * starting at row 2. The return value is the row after the last one used. For example, 4 names
     * fill rows 2–3 and 4 is returned.
     */
    private static int fillparameter(HSSFSheet sheet, Map parameter, boolean isHaveTemp) {
        HSSFRow rowXls = null;
        Vector paraList = BasePrint.getSystemPara(null);
        int size = 0;
        if (null != parameter) {
            size = parameter.size();
            Object[] ParaKey = parameter.keySet().toArray();
            for (int i = 0; i < size; i++) {
                paraList.add(ParaKey[i]);
            }
        }
        size = paraList.size();
        int col = 0;
        int rows = 1;

        if (!isHaveTemp) {
            // Without a template, row 1 is created empty as a spacer under the title.
            sheet.createRow((short) rows);
        }


        for (int row = 0; row < size; row++) {
            if (row % 3 == 0) {
                rows++;
                rowXls = sheet.createRow((short) rows);
                rowXls.setHeight((short) (20 * 20));
                col = 0;
            } else {
                col++;
            }
            Object value = paraList.get(row);
            HSSFCell cell = rowXls.createCell((short) col);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue(String.valueOf(value));
            col++;
            cell = rowXls.createCell((short) col);
            cell.setEncoding(HSSFCell.ENCODING_UTF_16);
            cell.setCellValue("?P{" + String.valueOf(value) + "}");
        }
        return rows + 1;
    }

    protected void finalize() throws Throwable {
        thread = null;
        super.finalize();
    }

    /**
     * Returns " " for a negative column, a row index at or past getDataSize(), a null record or a
     * null value, so fillCellValue never receives null from here.
     */
    private Object getCellValue(int col, int row) {
        int dataSize = getDataSize();
        if (col >= 0 && row < dataSize) {
            Vector rowData = (Vector) m_dataVector.get(row);
            Object returnValue = " ";
            if (col >= 0 && null != rowData && null != rowData.get(col)) {
                returnValue = rowData.get(col);
            } else {
                returnValue = " ";
            }
            return returnValue;
        } else {
            return " ";
        }
    }

    /**
     * Fields are checked in order, each against its title and then its name, ignoring case. The
     * first match wins and -1 means no match. isTitle is not consulted, so both kinds of
     * placeholder resolve.
     */
    private int getColNum(String title, boolean isTitle) {
        int size = m_fields.size();
        for (int i = 0; i < size; i++) {
            FieldModel field = (FieldModel) m_fields.get(i);
            if (field.getTitle().equalsIgnoreCase(title)) {
                return i;
            }
            else if (field.getName().equalsIgnoreCase(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Builds the column-to-field map for a placeholder row. Cells whose text does not resolve to a
     * field are left out, so they are not filled.
     */
    private Map getDataRowMap(HSSFRow hsrow, boolean isTitle) {
        Map tempMap = new HashMap(2);
        int size = hsrow.getLastCellNum();

        for (int i = 0; i <= size; i++) {
            HSSFCell cell = hsrow.getCell((short) i);
            // Only text cells can hold a placeholder; numeric and formula cells are left as they are.
            if (cell != null && cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                String cellText = cell.getStringCellValue().trim();
                if (cellText.startsWith("?F{")) {
                    // The placeholder is stripped in three steps: the "?F{" prefix, then an
                    // optional two-character loop marker, then the closing brace. For example,
                    // "?F{Amount}" plus the marker becomes "Amount}" and then "Amount".
                    cellText = cellText.substring(3);
                    if (cellText.endsWith("\u5faa\u73af")) {
                        cellText = cellText.substring(0, cellText.length() - 2);
                    }
                    cellText = cellText.substring(0, cellText.length() - 1);
                    int col = getColNum(cellText, isTitle);
                    if (col > -1) {
                        tempMap.put(new Integer(i), new Integer(col));
                    }
                }
            }
        }
        return tempMap;
    }

    /**
     * Counts records up to the first null entry. For example, [r0, r1, null, r3] gives 2.
     */
    private int getDataSize() {
        int count = m_dataVector.size();
        int size = count;
        for (int i = 0; i < size; i++) {
            Vector row = (Vector) m_dataVector.get(i);
            if (row == null) {
                count = i;
                break;
            }
        }
        return count;
    }

    private int getLoopRowNum(HSSFSheet stold) {
        try {
            int size = stold.getLastRowNum();
            // The scan starts at row 1, so the title row is never taken as the loop row. Reading a
            // non-text cell as a string throws, and the catch below skips that cell.
            for (int i = 1; i <= size; i++) {
                HSSFRow hsrow = stold.getRow(i);
                for (int j = 0; null != hsrow && j <= hsrow.getLastCellNum(); j++) {
                    HSSFCell cell = hsrow.getCell((short) j);
                    String cellText = "";
                    try {
                        if (null != cell && null != cell.getStringCellValue()) {
                            cellText = cell.getStringCellValue().trim();
                        }
                        // a field placeholder followed by the loop marker identifies the repeating body row
                        if (cellText.startsWith("?F{") && cellText.endsWith("\u5faa\u73af")) {
                            return i;
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Creates row row in stnew with the standard height and copies each cell's comment, style and
     * type. In formulas, ROWNUM is replaced by the new row index. If isValue is set, text is also
     * copied. Failures while copying a formula or text are ignored for that cell.
     */
    private HSSFRow getNewRow(HSSFRow hsrow, int row, HSSFSheet stnew, boolean isValue) {
        HSSFRow newrow = stnew.createRow(row);
        newrow.setHeight((short) (20 * 20));
        if (hsrow == null) {
            return newrow;
        }
        // Cells are copied for indexes below getLastCellNum().
        int size = hsrow.getLastCellNum();
        for (int i = 0; i < size; i++) {
            HSSFCell cellold = hsrow.getCell((short) i);
            if (null != cellold) {
                HSSFCell cellnew = newrow.createCell((short) i);
                cellnew.setEncoding(HSSFCell.ENCODING_UTF_16);
                if (null != cellold.getCellComment()) {
                    cellnew.setCellComment(cellold.getCellComment());
                }
                if (null != cellold.getCellStyle()) {
                    cellnew.setCellStyle(cellold.getCellStyle());
                }
                cellnew.setCellType(cellold.getCellType());
                try {
                    String form = cellold.getCellFormula();
                    if (null != form) {
                        if (form.indexOf("ROWNUM") > 0) {
                            form = form.replaceAll("ROWNUM", String.valueOf(row));
                        }
                        cellnew.setCellFormula(form);
                    }
                } catch (Exception ex) {
                }
                try {
                    if (isValue) {
                        String value = cellold.getStringCellValue();
                        cellnew.setCellValue(value);
                    }
                } catch (Exception ex) {
                }
            }
        }
        return newrow;
    }

    /**
     * Returns the shown fields in their original order. An empty input gives an empty vector.
     */
    private static Vector getShowCol(Vector fields) {
        int size = fields.size();
        Vector showFields = new Vector(2);
        for (int i = 0; i < size; i++) {
            FieldModel field = (FieldModel) fields.get(i);
            if (field.isShow()) {
                showFields.add(field);
            }
        }
        return showFields;
    }

    /**
     * Shifts the rows below startRow down by rows, then fills the gap with copies of sourceRow (a
     * template row), each cell with its value, type and style. For example, loop row 5 and rows =
     * 3 move row 6 onward down by three and create copies at rows 6, 7 and 8.
     */
    private static void insertRow(HSSFSheet sheetold, HSSFSheet sheet, HSSFRow sourceRow, int startRow, int rows) throws IOException {
        // The true flag carries row heights along with the shifted rows.
        sheet.shiftRows(startRow + 1, sheet.getLastRowNum(), rows, true, false);
        HSSFRow targetRow = null;
        HSSFCell sourceCell = null;
        HSSFCell targetCell = null;

        int initRow = startRow;
        startRow = startRow - 1;
        for (int i = 0; i < rows; i++) {
            startRow = startRow + 1;
            targetRow = sheet.createRow(startRow + 1);
            targetRow.setHeight(sourceRow.getHeight());
            int lastNum = sourceRow.getLastCellNum();
            for (short m = sourceRow.getFirstCellNum(); m < lastNum; m++) {
                sourceCell = sourceRow.getCell(m);
                if (sourceCell != null) {
                    targetCell = targetRow.createCell(m);
                    targetCell.setEncoding(sourceCell.getEncoding());
                    targetCell.setCellStyle(sourceCell.getCellStyle());
                    int cType = sourceCell.getCellType();
                    targetCell.setCellType(cType);
                    switch (cType) {
                        case HSSFCell.CELL_TYPE_BOOLEAN:
                            targetCell.setCellValue(sourceCell.getBooleanCellValue());
                            break;
                        case HSSFCell.CELL_TYPE_ERROR:
                            targetCell.setCellErrorValue(sourceCell.getErrorCellValue());
                            break;
                        case HSSFCell.CELL_TYPE_FORMULA:
                            targetCell.setCellFormula(sourceCell.getCellFormula());
                            break;
                        case HSSFCell.CELL_TYPE_NUMERIC:
                            targetCell.setCellValue(sourceCell.getNumericCellValue());
                            break;
                        case HSSFCell.CELL_TYPE_STRING:
                            targetCell.setCellValue(sourceCell.getStringCellValue());
                            break;
                    }
                }
            }
            // The template row's single-row merges are added again for each copy.
            checkMerged(sheetold, sheet, initRow, lastNum, startRow + 1);
        }
    }

    /**
     * The template workbook is read only to locate the loop row and its merges. The output copy is
     * expanded, filled and written back to the same path. A failure is thrown on to the caller.
     */
    public void readExcel(String readfilePath, String writerFilePath, boolean isTitle) throws Exception {
        FileOutputStream os = null;
        InputStream readF = null;
        InputStream writerF = null;
        try {
            readF = new FileInputStream(readfilePath);
            writerF = new FileInputStream(writerFilePath);
            HSSFWorkbook rwbold = new HSSFWorkbook(readF);
            HSSFWorkbook rwbnew = new HSSFWorkbook(writerF);
            HSSFSheet stnew = rwbnew.getSheetAt(0);
            HSSFSheet stold = rwbold.getSheetAt(0);

            // The output sheet is expanded before the scan, so getLastRowNum below already
            // includes the inserted body rows.
            copyRows(stold, stnew);
            int size = stnew.getLastRowNum();
            // Row 0 holds the title and is skipped. Rows that writerBodyFields has already filled
            // no longer start with a placeholder, so later passes leave them alone.
            for (int i = 1; i <= size; i++) {
                HSSFRow hsrow = stnew.getRow(i);
                // only the first placeholder cell of a row decides how the whole row is filled
                for (int j = 0; null != hsrow && j <= hsrow.getLastCellNum(); j++) {
                    HSSFCell cell = hsrow.getCell((short) j);
                    String cellText = "";
                    if (null != cell) {
                        cell.setEncoding(HSSFCell.ENCODING_UTF_16);
                    }
                    try {
                        if (null != cell && null != cell.getStringCellValue()) {
                            cellText = cell.getStringCellValue().trim();
                        }
                    } catch (Exception ex) {
                    }
                    if (cellText.startsWith("?P{")) {
                        this.writerPara(hsrow);
                        break;
                    } else if (cellText.startsWith("?F{") && cellText.endsWith("\u5faa\u73af")) {
                        // bodyRow = 1 makes sure the loop row is filled even with no data, in
                        // which case its placeholders become spaces.
                        this.writerBodyFields(stnew, i, 1, isTitle);
                        break;
                    }
                    else if (cellText.startsWith("?F{")) {
                        this.writerParaFields(hsrow, isTitle);
                        break;
                    }
                }
            }
            // The filled workbook overwrites the output file it was read from. The input stream on
            // that file is still open here and is closed in the finally block.
            os = new FileOutputStream(writerFilePath);
            rwbnew.write(os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (readF != null) {
                try {
                    readF.close();
                } catch (IOException e1) {
                }
            }
            if (writerF != null) {
                try {
                    writerF.close();
                } catch (IOException e1) {
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e1) {
                }
            }
        }
    }

    /**
     * Exceptions from execute are discarded here, so a threaded export fails without notice.
     */
    public void run() {
        try {
            execute();
        } catch (Exception ex) {
        }
    }

    public void setCross(boolean value) {
        m_isCross = value;
    }

    public void setTitle(boolean value) {
        m_isTitle = value;
    }

    /**
     * When isSingleTread is false the export runs on a new thread and this returns at once.
     * Otherwise it runs inline and any exception reaches the caller.
     */
    public void start() throws Exception {
        if (!isSingleTread) {
            thread = new Thread(this);
            thread.start();
        } else {
            execute();
        }
    }

    /**
     * The column map is read once from the loop row and then applied to rows rowNum through rowNum
     * + count - 1. Those rows must already exist from copyRows. The return value is the last row
     * index filled.
     */
    private int writerBodyFields(HSSFSheet stnew, int rowNum, int bodyRow, boolean isTitle) {
        HSSFRow hsrow = stnew.getRow(rowNum);
        int j = 0;
        Map colsMap = getDataRowMap(hsrow, isTitle);
        int count = getDataSize();
        HSSFRow hsrowNew = hsrow;
        int returnNum = rowNum;
        if (bodyRow > count) {
            count = bodyRow;
        }

        for (j = 0; j < count; j++) {
            if (j > 0) {
                returnNum = rowNum + j;
                hsrowNew = stnew.getRow(returnNum);

            }
            this.fillOneRowValue(hsrowNew, colsMap, j);
        }
        return returnNum;
    }


    /**
     * Each text cell holding ?P{name} is replaced by the value under name in parameters, or by " "
     * when there is no value. For example, "?P{DeptName}" is looked up as "DeptName".
     */
    private void writerPara(HSSFRow hsrow) {
        int size = hsrow.getLastCellNum();
        for (int i = 0; i <= size; i++) {
            HSSFCell cell = hsrow.getCell((short) i);
            if (null != cell && cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
                String cellText = cell.getStringCellValue().trim();
                if (cellText.startsWith("?P{")) {
                    String paraName = cellText.substring(3);
                    paraName = paraName.substring(0, paraName.length() - 1);
                    Object value = parameters.get(paraName);
                    if (value != null) {
                        cell.setCellValue(value.toString());
                    } else {
                        cell.setCellValue(" ");
                    }
                }
            }
        }
    }

    /**
     * A row with field placeholders but no loop marker is filled from the first data record only.
     */
    private void writerParaFields(HSSFRow stnew, boolean isTitle) {
        Map colsMap = getDataRowMap(stnew, isTitle);
        this.fillOneRowValue(stnew, colsMap, 0);
    }
}
