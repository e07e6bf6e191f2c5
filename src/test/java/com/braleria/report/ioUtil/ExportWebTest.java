/*
 * Calls ReportDelegator.ReportExportWeb with the shared rows, columns, titles and fields and a
 * file path, so no dialog opens, then reads each file back. PDF goes through pdftotext, HTML, XML,
 * CSV and TXT are read as UTF-8 text, XLS goes through an HSSF sheet and JPG through ImageIO. It
 * also checks how the plain Excel export formats values by field type, how the CSV writer writes a
 * time, how an Excel template is built and then filled, and the image export through a connection.
 * sheet and cell are shared with ExportDialogTest.
 */
package com.braleria.report.ioUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;
import com.braleria.report.ioUtil.ConnExport.ReportExport2DUserConn;
import com.braleria.report.ioUtil.DataModel.JRCollectDataSource;
import com.braleria.report.ioUtil.Export.ReportExportCSV;
import com.braleria.report.ioUtil.Export.ReportExportXLS;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * Export without a dialog, Excel templates, and the image of a report filled through a connection.
 */
public class ExportWebTest {

	/**
	 * The template path is "" for plain output, and the written file must not be empty.
	 */
	private File export(String name, int type, String template) throws Exception {
		File out = Fixtures.out(name);
		ReportDelegator.ReportExportWeb(Fixtures.jasper(), Fixtures.params(), Fixtures.rows(), Fixtures.columns(), "", 0,
				Fixtures.titles(), out.getPath(), type, Fixtures.fields(), template, false, true);
		assertTrue(name, out.length() > 0);
		return out;
	}

	static HSSFSheet sheet(File xls) throws Exception {
		FileInputStream in = new FileInputStream(xls);
		try {
			// Only the first sheet is used; the stream can be closed at once because HSSFWorkbook
			// reads the whole file when it is built.
			return new HSSFWorkbook(in).getSheetAt(0);
		} finally {
			in.close();
		}
	}

	static String cell(HSSFSheet sheet, int row, int col) {
		org.apache.poi.hssf.usermodel.HSSFCell cell = sheet.getRow(row).getCell((short) col);
		// Cell type 0 is numeric in HSSF. Numbers are cut to int text, so 7 reads "7" but 1234.5
		// would read "1234", which is why the format test reads numeric cells directly.
		return cell.getCellType() == 0 ? String.valueOf((int) cell.getNumericCellValue()) : cell.getStringCellValue();
	}

	@Test
	public void everyTypeWritesItsFile() throws Exception {
		String pdf = Fixtures.pdfText(export("web.pdf", ReportDelegator.PDFFILE, ""));
		assertTrue(pdf, pdf.contains("Stock list") && pdf.contains("apple") && pdf.contains("plum"));
		assertTrue(Fixtures.read(export("web.html", ReportDelegator.HTMLFILE, ""), "UTF-8").contains("pear"));
		assertTrue(Fixtures.read(export("web.xml", ReportDelegator.XMLFILE, ""), "UTF-8").contains("plum"));
		String nl = System.getProperty("line.separator");
		// CSV and TXT give the same comma-separated text: a title row, then one line per data row.
		assertEquals("Name,Qty" + nl + "apple,3" + nl + "pear,5" + nl + "plum,7" + nl,
				Fixtures.read(export("web.csv", ReportDelegator.CSVFILE, ""), "UTF-8"));
		assertEquals("Name,Qty" + nl + "apple,3" + nl + "pear,5" + nl + "plum,7" + nl,
				Fixtures.read(export("web.txt", ReportDelegator.TXTFILE, ""), "UTF-8"));
		HSSFSheet xls = sheet(export("web.xls", ReportDelegator.XLSFILE, ""));
		assertEquals("Qty", cell(xls, 0, 1));
		assertEquals("plum", cell(xls, 3, 0));
		assertEquals("7", cell(xls, 3, 1));
		// The image is expected at 300 by 200 pixels.
		BufferedImage jpg = ImageIO.read(export("web.jpg", ReportDelegator.JPGFILE, ""));
		assertEquals(300, jpg.getWidth());
		assertEquals(200, jpg.getHeight());
	}

	@Test
	public void plainXlsFormatsDatesAndNumbersByField() throws Exception {
		Vector fields = new Vector();
		// NAME is typed as a date with no format, so it falls back to the day pattern; QTY has a
		// number format and PRICE has none.
		fields.add(new FieldModel("NAME", "Name", true, EditType.DATE, "", 0));
		fields.add(new FieldModel("QTY", "Qty", true, EditType.DOUBLE, "#,##0.00", 0));
		fields.add(new FieldModel("PRICE", "Price", true, EditType.DOUBLE, "", 0));
		Vector rows = new Vector();
		// Calendar months count from zero, so month 11 is the twelfth month, as the expected text
		// shows.
		rows.add(new Vector(Arrays.asList(new Object[] {new GregorianCalendar(2026, 11, 18).getTime(), new Double(1234.5), new BigDecimal("2.25")})));
		// A shorter row with plain text in the date and number columns checks that values that
		// cannot be formatted are written as they are.
		rows.add(new Vector(Arrays.asList(new Object[] {"no date", "n/a"})));
		File out = Fixtures.out("formats.xls");
		ReportDelegator.ReportExportWeb(Fixtures.jasper(), Fixtures.params(), rows, Fixtures.columns(), "", 0,
				Fixtures.titles(), out.getPath(), ReportDelegator.XLSFILE, fields, "", false, true);
		HSSFSheet xls = sheet(out);
		assertEquals("2026-12-18", cell(xls, 1, 0));
		// The formatted number stays a numeric cell holding 1234.5, rather than becoming the
		// formatted text.
		assertEquals(1234.5, xls.getRow(1).getCell((short) 1).getNumericCellValue(), 0);
		assertEquals("no date", cell(xls, 2, 0));
		assertEquals("n/a", cell(xls, 2, 1));
		// A BigDecimal with no format also becomes a numeric cell.
		assertEquals(2.25, xls.getRow(1).getCell((short) 2).getNumericCellValue(), 0);
	}

	@Test
	public void plainCsvWritesTheDayHourAndReportsSuccess() throws Exception {
		Vector rows = new Vector();
		rows.add(new Vector(Arrays.asList(new Object[] {new GregorianCalendar(2026, 11, 18, 13, 5).getTime(), new Integer(1)})));
		File out = Fixtures.out("times.csv");
		ReportExportCSV export = new ReportExportCSV(out.getPath());
		// The source is built with no group column and the arguments 0, 0 and 1, like the plain
		// row-vector source in DataSourceTest.
		export.setParameter("", Fixtures.params(), new JRCollectDataSource(rows, Fixtures.columns(), "", 0, 0, 1),
				Fixtures.columns(), rows, Fixtures.titles(), Fixtures.fields());
		// createCSV reports success with true. The Date in the TEXT column comes out quoted, with
		// hours and minutes.
		assertTrue(export.createCSV(out, ',', false));
		assertTrue(Fixtures.read(out, "UTF-8").contains("\"2026-12-18 13:05\",1"));
	}

	@Test
	public void excelTemplateIsBuiltThenFilled() throws Exception {
		File template = Fixtures.out("template-made.xls");
		// Passing the fields again for the last two field lists gives a template with ?P{...}
		// parameter markers, single ?F{...} field markers, and a loop row whose first marker
		// carries the 循环 suffix.
		ReportExportXLS.createExcleTemplate(template.getPath(), "Stock", Fixtures.params(), Fixtures.titles(),
				Fixtures.fields(), 0, Fixtures.fields(), Fixtures.fields(), true);
		HSSFSheet made = sheet(template);
		assertEquals("Stock", cell(made, 0, 0));
		assertEquals("?P{打印日期}", cell(made, 2, 1));
		assertEquals("?P{TITLE}", cell(made, 2, 3));
		assertEquals("?F{Qty}", cell(made, 4, 3));
		assertEquals("Qty", cell(made, 5, 1));
		assertEquals("?F{Name}循环", cell(made, 6, 0));
		assertEquals("?F{Qty}", cell(made, 6, 1));
		assertEquals("?F{Name}", cell(made, 7, 1));
		// number cells in the parameter and loop rows are kept as they are
		HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(template));
		book.getSheetAt(0).getRow(2).createCell((short) 6).setCellValue(1);
		book.getSheetAt(0).getRow(6).createCell((short) 2).setCellValue(2);
		FileOutputStream write = new FileOutputStream(template);
		book.write(write);
		write.close();

		// The loop row expands into the three data rows 6 to 8, so the markers of template row 7
		// move down two rows, to row 9.
		HSSFSheet filled = sheet(export("filled.xls", ReportDelegator.XLSFILE, template.getPath()));
		assertEquals("Stock list", cell(filled, 2, 3));
		// Field markers outside the loop row take the first data row's values, here apple.
		assertEquals("apple", cell(filled, 4, 1));
		for (int i = 0; i < 3; i++) {
			assertEquals(Fixtures.ROWS[i][0], cell(filled, 6 + i, 0));
			assertEquals(String.valueOf(Fixtures.ROWS[i][1]), cell(filled, 6 + i, 1));
		}
		assertEquals("apple", cell(filled, 9, 1));

		File notBook = Fixtures.out("not-a-workbook.xls");
		// A plain text file used as the template must make the export throw IOException.
		Files.write(notBook.toPath(), "text".getBytes());
		try {
			export("unfilled.xls", ReportDelegator.XLSFILE, notBook.getPath());
			fail("a template that could not be filled gave no error");
		} catch (IOException expected) {
		}
	}

	@Test
	public void imageThroughConnection() throws Exception {
		Connection conn = Fixtures.h2();
		File out = Fixtures.out("conn.jpg");
		ReportExport2DUserConn export = new ReportExport2DUserConn(out.getPath());
		// Fills the template through the connection with no owner window; execute then writes the
		// image.
		export.setParameter(Fixtures.jasper(), Fixtures.params(), conn, null);
		export.execute();
		assertEquals(300, ImageIO.read(out).getWidth());
		conn.close();
	}
}
