/*
 * Tests the report preview and print paths of ReportDelegator by driving the windows they open.
 * The preview tests call ReportViewer once per kind of data source and then check the viewer
 * windows that are showing and their titles, or the owner of the viewer. The print tests run
 * ReportPrint through Gui.call on another thread, because the print dialog is modal and would
 * block the test thread. The print helper then presses Print and waits for a new PDF in a watched
 * folder. After each test every window is disposed, so viewers left by one test are not counted by
 * the next.
 */
package com.braleria.report.ioUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braleria.report.ioUtil.DataModel.JRArrayDataSource;

import java.awt.Window;
import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.view.JasperViewer;
import net.sf.jasperreports.view.JasperViewerDialog;

import org.junit.After;
import org.junit.Test;

/**
 * Preview and print (to the CUPS-PDF queue that stands in for a printer).
 */
public class ViewPrintTest {
	/**
	 * Folder where printed jobs land as PDF files; print compares its listing from before printing
	 * with later listings.
	 */
	private static final File PRINTED = new File(System.getProperty("user.home"), "PDF");

	@After
	public void close() throws Exception {
		Gui.closeAll();
	}

	/** Presses Print in Java's print dialog, then waits for the queue's new PDF and returns its text without spaces. */
	private static String print(FutureTask call) throws Exception {
		// Takes the file names present before printing, so only a file that appears afterwards
		// counts; a missing folder is read as empty.
		Set before = new HashSet(Arrays.asList(PRINTED.exists() ? PRINTED.list() : new String[0]));
		Window dialog = null;
		// Polls up to 300 times at 100 ms, about 30 seconds, for the JDK's print dialog, matched
		// by its class name since it has no fixed title.
		for (int i = 0; i < 300 && dialog == null; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				if (windows[j].isShowing() && windows[j].getClass().getName().equals("sun.print.ServiceDialog")) {
					dialog = windows[j];
				}
			}
			Thread.sleep(100);
		}
		Gui.click(dialog, "Print");
		// Waits for the ReportPrint call to return and rethrows its failure, or times out after 60
		// seconds.
		call.get(60, TimeUnit.SECONDS);
		// Polls up to 600 times at 100 ms, about 60 seconds, for a new non-empty .pdf file.
		for (int i = 0; i < 600; i++) {
			String[] now = PRINTED.exists() ? PRINTED.list() : new String[0];
			for (int j = 0; j < now.length; j++) {
				File pdf = new File(PRINTED, now[j]);
				if (!before.contains(now[j]) && now[j].endsWith(".pdf") && pdf.length() > 0) {
					// Gives the writer time to finish the file before its text is read.
					Thread.sleep(500);
					// Strips all whitespace so the contains checks still match when the extracted
					// text spaces or breaks words differently.
					return Fixtures.pdfText(pdf).replaceAll("\\s", "");
				}
			}
			Thread.sleep(100);
		}
		fail("nothing printed to " + PRINTED);
		return null;
	}

	@Test
	public void previewOfEverySourceIsTitledWithItsPageCount() throws Exception {
		String jasper = Fixtures.jasper();
		Connection conn = Fixtures.h2();
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), Fixtures.resource("items.xml"), "item");
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), new DefaultTableModel(Fixtures.ROWS, new Object[] {"NAME", "QTY"}));
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), Arrays.asList(new Object[] {new ExportDialogTest.Item(Fixtures.ROWS[0])}));
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), new Object[] {new ExportDialogTest.Item(Fixtures.ROWS[1])});
		ReportDelegator.ReportViewer(Fixtures.jasper("COLUMN_1", "COLUMN_2"), Fixtures.params(), Fixtures.resource("items.csv"));
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), Fixtures.rows(), Fixtures.columns(), "", 0, Fixtures.fields());
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), conn.createStatement().executeQuery("SELECT NAME, QTY FROM ITEMS"));
		ReportDelegator.ReportViewer(jasper, Fixtures.params(), new JRArrayDataSource(Fixtures.ROWS, new String[] {"NAME", "QTY"}));
		int viewers = 0;
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof JasperViewer && windows[i].isShowing()) {
				// Every showing viewer must carry the title expected for a one-page report.
				assertEquals("总共有1页", Gui.title(windows[i]));
				viewers++;
			}
		}
		assertEquals(8, viewers);
		conn.close();
	}

	@Test
	public void previewThroughConnectionInOwnedDialogOrFrame() throws Exception {
		Connection conn = Fixtures.h2();
		JDialog owner = new JDialog();
		ReportDelegator.ReportViewer(Fixtures.jasper(), Fixtures.params(), conn, owner);
		Window dialog = Gui.window("总共有1页");
		assertTrue(dialog instanceof JasperViewerDialog);
		assertSame(owner, dialog.getOwner());
		ReportDelegator.ReportViewer(Fixtures.jasper(), Fixtures.params(), conn, null);
		assertTrue(Gui.window("Arches Report Viewer") instanceof JasperViewer);
		conn.close();
	}

	@Test
	public void printReachesThePrinter() throws Exception {
		final String jasper = Fixtures.jasper();
		String text = print(Gui.call(new Callable() { public Object call() throws Exception {
			ReportDelegator.ReportPrint(jasper, Fixtures.params(), Fixtures.resource("items.xml"), "item"); return null; } }));
		// The extracted text is the assertion message, so a failure shows what was actually
		// printed.
		assertTrue(text, text.contains("Stocklist") && text.contains("plum"));
	}

	@Test
	public void printThroughConnectionReachesThePrinter() throws Exception {
		final Connection conn = Fixtures.h2();
		final String jasper = Fixtures.jasper();
		String text = print(Gui.call(new Callable() { public Object call() throws Exception {
			ReportDelegator.ReportPrint(jasper, Fixtures.params(), conn, null); return null; } }));
		assertTrue(text, text.contains("pear"));
		conn.close();
	}
}
