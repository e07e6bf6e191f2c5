/*
 * Supplies what the ioUtil tests share: templates compiled from report.jrxml, the three sample
 * rows in each form a source or exporter takes, the report parameters, an H2 table holding the
 * same rows, and readers for output text and PDF. Every output file is placed in target/test-out
 * through out, which first removes any old copy.
 */
package com.braleria.report.ioUtil;

import com.braleria.model.baseModel.EditType;
import com.braleria.model.baseModel.FieldModel;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Shared test data: the sample template, rows, fields, an H2 table and output files.
 */
public class Fixtures {
	static final File OUT = new File("target/test-out");
	/**
	 * Together with the TITLE parameter, these rows make up the texts DataSourceTest expects.
	 */
	static final Object[][] ROWS = {{"apple", new Integer(3)}, {"pear", new Integer(5)}, {"plum", new Integer(7)}};

	/** report.jrxml compiled with its two fields named as given (the CSV source serves COLUMN_n). */
	static String jasper(String name, String qty) throws Exception {
		// The output is named after the first field, so jasper() writes NAME.jasper and the CSV
		// variant COLUMN_1.jasper, and every call compiles afresh.
		File jasper = out(name + ".jasper");
		// Plain text replacement swaps every NAME and QTY in the file, not just the field
		// declarations.
		String xml = read(new File(resource("report.jrxml")), "UTF-8").replace("NAME", name).replace("QTY", qty);
		File jrxml = out(name + ".jrxml");
		Files.write(jrxml.toPath(), xml.getBytes("UTF-8"));
		JasperCompileManager.compileReportToFile(jrxml.getPath(), jasper.getPath());
		return jasper.getPath();
	}

	static String jasper() throws Exception {
		return jasper("NAME", "QTY");
	}

	static String resource(String name) {
		// The path is relative to the working folder, so the tests must run from the project
		// folder.
		return new File("src/test/resources", name).getAbsolutePath();
	}

	/** A file in the output folder, removed if it is there already. */
	static File out(String name) {
		OUT.mkdirs();
		File file = new File(OUT, name);
		// Deleting the file first means later length and exists checks see only what the test
		// writes.
		file.delete();
		return file;
	}

	static Map params() {
		Map map = new HashMap();
		map.put("TITLE", "Stock list");
		return map;
	}

	static Vector rows() {
		Vector rows = new Vector();
		for (int i = 0; i < ROWS.length; i++) {
			rows.add(new Vector(Arrays.asList(ROWS[i])));
		}
		return rows;
	}

	static Vector columns() {
		return new Vector(Arrays.asList(new String[] {"NAME", "QTY"}));
	}

	static Vector fields() {
		Vector fields = new Vector();
		fields.add(new FieldModel("NAME", "Name", true, EditType.TEXT, "", 0));
		fields.add(new FieldModel("QTY", "Qty", true, EditType.INTEGER, "", 0));
		return fields;
	}

	static Vector titles() {
		Vector titles = new Vector();
		titles.add(new Vector(Arrays.asList(new String[] {"Name", "Qty"})));
		return titles;
	}

	/** An in-memory H2 table ITEMS(NAME, QTY) holding ROWS. */
	static Connection h2() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive until the JVM ends. Dropping and
		// recreating ITEMS makes every call hold exactly ROWS.
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:items;DB_CLOSE_DELAY=-1");
		conn.createStatement().execute("DROP TABLE IF EXISTS ITEMS");
		conn.createStatement().execute("CREATE TABLE ITEMS(NAME VARCHAR(20), QTY INT)");
		PreparedStatement insert = conn.prepareStatement("INSERT INTO ITEMS VALUES(?, ?)");
		for (int i = 0; i < ROWS.length; i++) {
			insert.setObject(1, ROWS[i][0]);
			insert.setObject(2, ROWS[i][1]);
			insert.executeUpdate();
		}
		return conn;
	}

	static String read(File file, String charset) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), charset);
	}

	/** The text of a PDF, by poppler's pdftotext. */
	static String pdfText(File pdf) throws Exception {
		// pdftotext must be on the path; the "-" argument sends the text to standard output.
		Process p = new ProcessBuilder("pdftotext", pdf.getPath(), "-").start();
		// Reading the output before waitFor keeps a full pipe from stalling the process.
		String text = read(p.getInputStream());
		p.waitFor();
		return text;
	}

	private static String read(java.io.InputStream in) throws Exception {
		StringBuffer text = new StringBuffer();
		InputStreamReader reader = new InputStreamReader(in, Charset.forName("UTF-8"));
		char[] buf = new char[4096];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = reader.read(buf)) > 0;) {
			text.append(buf, 0, n);
		}
		return text.toString();
	}
}
