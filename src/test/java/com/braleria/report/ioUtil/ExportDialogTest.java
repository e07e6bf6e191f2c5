/*
 * Drives the export dialog that ReportDelegator.ReportExport opens. Each export call is started
 * through Gui.call, while the test finds the dialog by its title, sets the type list, check boxes
 * and delimiter, and picks a file through the chooser. It then presses OK and waits for the call
 * with done. The written file is read back as PDF text, CSV text or an Excel sheet. Connection
 * exports are checked both through the chooser and with a given file name, and compiling is
 * checked through the errors it prints while running in the background.
 */
package com.braleria.report.ioUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braleria.gui.element.editElement.CheckEdit;
import com.braleria.gui.element.editElement.ComBoxList;
import com.braleria.gui.element.editElement.EditElement;
import com.braleria.report.ioUtil.DataModel.JRArrayDataSource;
import com.braleria.report.ioUtil.Export.ReportExportXLS;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

import org.junit.After;
import org.junit.Test;

/**
 * Compiling, export through the export dialog, and export through a connection.
 */
public class ExportDialogTest {
	private static final String DIALOG = "报表输出设置";
	/**
	 * Indexes into the dialog's type list, in the list's order; EXT gives the extension for each
	 * index.
	 */
	private static final int XLS = 0, CSV = 1, TXT = 2, PDF = 3, DOC = 4;
	private static final String[] EXT = {".xls", ".csv", ".txt", ".pdf", ".doc"};

	/** A bean as the bean sources read it: properties NAME and QTY. */
	public static class Item {
		/**
		 * The bean getters read NAME from index 0 and QTY from index 1 of this row.
		 */
		private final Object[] row;

		public Item(Object[] row) {
			this.row = row;
		}

		public Object getNAME() {
			return row[0];
		}

		public Object getQTY() {
			return row[1];
		}
	}

	@After
	public void close() throws Exception {
		// Closes every window after each test, so a dialog a test leaves open cannot be found by
		// the next one.
		Gui.closeAll();
	}

	/** Picks the type (list index), page mode and delimiter, chooses the file by "..." (named without its extension) and presses OK. */
	private static void export(final int type, final boolean page, final String delimiter, File file) throws Exception {
		final Window dialog = Gui.window(DIALOG);
		// Component changes run on the event thread through Gui.edt.
		Gui.edt(new Runnable() {
			public void run() {
				ComBoxList types = (ComBoxList) Gui.find(dialog, ComBoxList.class, null);
				// page mode starts locked for the first entry, xls; choosing another type and back frees it
				types.setSelectedIndex(CSV);
				types.setSelectedIndex(type);
				// The page check box is clicked only on request, so the caller must know which
				// state the chosen type gives it.
				if (page) {
					((CheckEdit) Gui.find(dialog, CheckEdit.class, "isDelFile")).doClick();
				}
				if (delimiter != null) {
					((EditElement) Gui.find(dialog, EditElement.class, "deli")).setText(delimiter);
				}
			}
		});
		// The "..." button opens the file chooser, and Gui.choose then enters the name.
		Gui.click(dialog, "...");
		// the chooser offers the type's filter alone, and appends its extension to the name
		String name = file.getPath();
		JFileChooser chooser = Gui.choose("报表输出", null, new File(name.substring(0, name.lastIndexOf('.'))));
		// The first filter is cast to the package's FileFilter to read its extension.
		assertEquals(EXT[type], ((FileFilter) chooser.getChoosableFileFilters()[0]).getExt());
		assertEquals(1, chooser.getChoosableFileFilters().length);
		Gui.click(dialog, "确定");
	}

	private static Object done(FutureTask call) throws Exception {
		// FutureTask.get rethrows a failure of the export call wrapped in ExecutionException, and
		// throws TimeoutException after 60 seconds, so a dialog left waiting fails the test
		// instead of hanging it.
		return call.get(60, TimeUnit.SECONDS);
	}

	private static boolean sheetHas(File xls, String text) throws Exception {
		org.apache.poi.hssf.usermodel.HSSFSheet sheet = ExportWebTest.sheet(xls);
		// Scans every cell of the first sheet for an exact text match, skipping missing rows and
		// cells.
		for (int r = 0; r <= sheet.getLastRowNum(); r++) {
			// getLastCellNum is one past the last cell index, hence the strict comparison.
			for (short c = 0; sheet.getRow(r) != null && c < sheet.getRow(r).getLastCellNum(); c++) {
				if (sheet.getRow(r).getCell(c) != null && text.equals(sheet.getRow(r).getCell(c).getStringCellValue())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void everySourceExportsThroughTheDialog() throws Exception {
		final String jasper = Fixtures.jasper();
		final String csvJasper = Fixtures.jasper("COLUMN_1", "COLUMN_2");
		final Item[] items = {new Item(Fixtures.ROWS[0]), new Item(Fixtures.ROWS[1]), new Item(Fixtures.ROWS[2])};
		final Connection conn = Fixtures.h2();
		// The seven sources, in turn: an XML file read by element "item", a table model, a list
		// and an array of Item beans, the CSV file with its own template, an H2 result set and a
		// JRArrayDataSource.
		Callable[] calls = {
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), Fixtures.resource("items.xml"), "item", true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), new DefaultTableModel(Fixtures.ROWS, new Object[] {"NAME", "QTY"}), true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), Arrays.asList(items), true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), (Object[]) items, true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(csvJasper, Fixtures.params(), Fixtures.resource("items.csv"), true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), conn.createStatement().executeQuery("SELECT NAME, QTY FROM ITEMS ORDER BY NAME"), true); return null; } },
			new Callable() { public Object call() throws Exception {
				ReportDelegator.ReportExport(jasper, Fixtures.params(), new JRArrayDataSource(Fixtures.ROWS, new String[] {"NAME", "QTY"}), true); return null; } },
		};
		// types[i] is the format chosen for calls[i]; page mode is requested for every format
		// except PDF.
		int[] types = {PDF, CSV, XLS, PDF, CSV, XLS, PDF};
		for (int i = 0; i < calls.length; i++) {
			File out = Fixtures.out("dialog" + i + EXT[types[i]]);
			FutureTask call = Gui.call(calls[i]);
			export(types[i], types[i] != PDF, null, out);
			done(call);
			// PDF is read through pdftotext and CSV as GB2312 text, while XLS is left to sheetHas,
			// which checks only for "plum".
			String text = types[i] == PDF ? Fixtures.pdfText(out) : types[i] == CSV ? Fixtures.read(out, "GB2312") : null;
			assertTrue(out.getName(), text == null ? sheetHas(out, "plum") : text.contains("Stock list") && text.contains("plum"));
		}
		conn.close();
	}

	@Test
	public void emptyNameKeepsTheDialogOpenAndExitOrDocWriteNothing() throws Exception {
		final String jasper = Fixtures.jasper();
		Callable xml = new Callable() { public Object call() throws Exception {
			ReportDelegator.ReportExport(jasper, Fixtures.params(), Fixtures.resource("items.xml"), "item", true); return null; } };
		FutureTask call = Gui.call(xml);
		Window dialog = Gui.window(DIALOG);
		Gui.click(dialog, "确定");
		// With no file chosen, pressing OK must raise a message window carrying the empty-name
		// text.
		Window message = Gui.window("提示信息");
		assertTrue(Gui.find(message, javax.swing.JOptionPane.class, null).toString().contains("文件名不能为空!"));
		Gui.click(message, null);
		// The pause gives a dialog that closed by mistake time to disappear before isShowing is
		// checked.
		Thread.sleep(500);
		assertTrue(dialog.isShowing());
		// The exit button closes the dialog and lets the export call return.
		Gui.click(dialog, "退出");
		done(call);
		assertFalse(dialog.isShowing());

		File doc = Fixtures.out("dialog.doc");
		call = Gui.call(xml);
		// Choosing the DOC entry and pressing OK must write no file.
		export(DOC, false, null, doc);
		done(call);
		assertFalse(doc.exists());
	}

	@Test
	public void eachTypeSetsPageDelimiterAndTitleControls() throws Exception {
		FutureTask call = Gui.call(new Callable() { public Object call() throws Exception {
			ReportDelegator.ReportExport(Fixtures.jasper(), Fixtures.params(), Fixtures.resource("items.xml"), "item", true); return null; } });
		final Window dialog = Gui.window(DIALOG);
		final ComBoxList types = (ComBoxList) Gui.find(dialog, ComBoxList.class, null);
		final CheckEdit page = (CheckEdit) Gui.find(dialog, CheckEdit.class, "isDelFile");
		final CheckEdit title = (CheckEdit) Gui.find(dialog, CheckEdit.class, "isHaveTitle");
		final EditElement delimiter = (EditElement) Gui.find(dialog, EditElement.class, "deli");
		// Holds one string per type index. XLS, at index 0, is not visited in the loop, so its
		// slot is reused for the state after the page click.
		final String[] states = new String[5];
		Gui.edt(new Runnable() {
			public void run() {
				int[] order = {DOC, CSV, TXT, PDF};
				for (int i = 0; i < order.length; i++) {
					types.setSelectedIndex(order[i]);
					// Each state reads: page value, page enabled, title value, title enabled,
					// delimiter text in quotes, delimiter enabled.
					states[order[i]] = page.getValue() + "," + page.isEnabled() + "," + title.getValue() + "," + title.isEnabled()
							+ ",'" + delimiter.getText() + "'," + delimiter.isEnabled();
				}
				// PDF is still selected at this point, so the click turns PDF's page mode on,
				// which also empties the delimiter.
				page.doClick();
				states[0] = page.getValue() + ",'" + delimiter.getText() + "'";
			}
		});
		// DOC locks everything: page mode is on but disabled, and the delimiter is a blank space
		// and disabled.
		assertEquals("true,false,false,false,' ',false", states[DOC]);
		assertEquals("true,true,false,true,' ',true", states[CSV]);
		// TXT forces page mode off and locked, and offers a comma as delimiter.
		assertEquals("false,false,false,true,',',true", states[TXT]);
		assertEquals("false,true,false,true,' ',true", states[PDF]);
		assertEquals("true,''", states[0]);
		Gui.click(dialog, "退出");
		done(call);
	}

	@Test
	public void rowVectorsExportThroughTheDialog() throws Exception {
		final String jasper = Fixtures.jasper();
		final Vector rows = Fixtures.rows();
		// An extra row whose name contains a space shows the CSV quoting checked below.
		rows.add(new Vector(Arrays.asList(new Object[] {"big plum", new Integer(9)})));
		final File template = Fixtures.out("dialog-template.xls");
		// Builds an Excel template from the shared titles and fields; the fourth run exports into
		// it.
		ReportExportXLS.createExcleTemplate(template.getPath(), "Stock", Fixtures.params(), Fixtures.titles(), Fixtures.fields(), 0, null, null, true);
		String[] templates = {"", "", "", template.getPath()};
		int[] types = {XLS, CSV, TXT, XLS};
		String nl = System.getProperty("line.separator");
		for (int i = 0; i < types.length; i++) {
			final String templateName = templates[i];
			File out = Fixtures.out("vectors" + i + EXT[types[i]]);
			FutureTask call = Gui.call(new Callable() { public Object call() throws Exception {
				// This ReportExport form returns the written file's absolute path, which is
				// checked below.
				return ReportDelegator.ReportExport(jasper, Fixtures.params(), rows, Fixtures.columns(), "", 0, Fixtures.titles(),
						Fixtures.fields(), templateName, false, true); } });
			// TXT gets ";" typed into the delimiter field, which the expected text reflects.
			export(types[i], false, types[i] == TXT ? ";" : null, out);
			assertEquals(out.getAbsolutePath(), done(call));
			if (types[i] == XLS) {
				org.apache.poi.hssf.usermodel.HSSFSheet sheet = ExportWebTest.sheet(out);
				// The plain sheet has titles at row 0 and data from row 1. The template puts
				// titles at row 3 and data from row 4, so the fourth data row is first + 3.
				int first = i == 0 ? 1 : 4;
				assertEquals("Qty", ExportWebTest.cell(sheet, first - 1, 1));
				assertEquals("big plum", ExportWebTest.cell(sheet, first + 3, 0));
				assertEquals("9", ExportWebTest.cell(sheet, first + 3, 1));
			} else {
				String text = Fixtures.read(out, "UTF-8");
				// Only the CSV output quotes "big plum"; the TXT output with ";" leaves it bare.
				assertEquals(types[i] == CSV ? "Name,Qty" + nl + "apple,3" + nl + "pear,5" + nl + "plum,7" + nl + "\"big plum\",9" + nl
						: "Name;Qty" + nl + "apple;3" + nl + "pear;5" + nl + "plum;7" + nl + "big plum;9" + nl, text);
			}
		}
	}

	@Test
	public void connectionExportsByChooserOrByName() throws Exception {
		final String jasper = Fixtures.jasper();
		final Connection conn = Fixtures.h2();
		// a dot in the folder's name stays in the chosen path
		File folder = Files.createTempDirectory("export.").toFile();
		FutureTask call = Gui.call(new Callable() { public Object call() throws Exception {
			// An empty file name makes the call ask through the chooser, which the test answers
			// with the html filter and the name stock.
			return ReportDelegator.ReportExport(jasper, Fixtures.params(), conn, new JDialog(), ""); } });
		JFileChooser chooser = Gui.choose("报表输出", "html", new File(folder, "stock"));
		javax.swing.filechooser.FileFilter[] filters = chooser.getChoosableFileFilters();
		String exts = "";
		for (int i = 0; i < filters.length; i++) {
			exts += ((FileFilter) filters[i]).getExt() + " ";
		}
		// The connection export offers five filters, in this order.
		assertEquals("pdf html xml xls csv ", exts);
		File html = new File(folder, "stock.html");
		// The chosen filter's extension is appended to the name, and the dot in the folder's name
		// does not cut the path.
		assertEquals(html.getPath(), done(call));
		assertTrue(Fixtures.read(html, "UTF-8").contains("plum"));

		File pdf = Fixtures.out("conn.pdf");
		// a template named without its extension is found as .jasper
		String bare = jasper.substring(0, jasper.lastIndexOf('.'));
		assertEquals(pdf.getPath(), ReportDelegator.ReportExport(bare, Fixtures.params(), conn, null, pdf.getPath()));
		assertTrue(Fixtures.pdfText(pdf).contains("plum"));
		// An unknown extension such as .dat is still written, as comma-separated GB2312 text
		// according to the check below.
		File csv = Fixtures.out("conn.dat");
		ReportDelegator.ReportExport(jasper, Fixtures.params(), conn, null, csv.getPath());
		assertTrue(Fixtures.read(csv, "GB2312").contains("plum,7"));
		conn.close();
	}

	@Test
	public void compileWritesJasperBesideTheTemplate() throws Exception {
		File xml = Fixtures.out("compiled.xml");
		File jasper = Fixtures.out("compiled.jasper");
		Files.copy(new File(Fixtures.resource("report.jrxml")).toPath(), xml.toPath());
		File plain = Fixtures.out("plain.xml");
		File plainJasper = Fixtures.out("plain.jasper");
		Files.copy(xml.toPath(), plain.toPath());
		File broken = Fixtures.out("broken.xml");
		Files.write(broken.toPath(), "<jasperReport".getBytes());
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The background compile prints its errors to System.err, so that stream is captured to
		// look for JRException. The finally block restores it even when a call throws.
		System.setErr(new PrintStream(printed, true));
		try {
			ReportDelegator.compileReportToFile(broken.getPath());
			ReportDelegator.compileReportToFile(xml.getPath());
			// a name without extension is taken as .xml
			ReportDelegator.compileReportToFile(plain.getPath().substring(0, plain.getPath().length() - 4));
			// Polls up to 300 times at 100 ms, 30 seconds in all, until both .jasper files have
			// content and the broken template's JRException has been printed.
			for (int i = 0; i < 300 && !(jasper.length() > 0 && plainJasper.length() > 0 && printed.toString().contains("JRException")); i++) {
				Thread.sleep(100);
			}
		} finally {
			System.setErr(err);
		}
		assertTrue(jasper.length() > 0);
		assertTrue(plainJasper.length() > 0);
		assertTrue(printed.toString().contains("JRException"));
		// The broken template must leave no .jasper file behind.
		assertFalse(new File(Fixtures.OUT, "broken.jasper").exists());
	}
}
