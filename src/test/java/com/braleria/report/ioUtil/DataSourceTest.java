/*
 * Fills the sample report from each data source in the package and compares the report's texts
 * with FILLED. It also reads JRCollectDataSource row by row to check how it regroups and pads
 * rows. fill and serve are the two ways of reading a source: fill runs the report engine over a
 * compiled template, while serve calls next and getFieldValue directly.
 */
package com.braleria.report.ioUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.braleria.report.ioUtil.DataModel.JRArrayDataSource;
import com.braleria.report.ioUtil.DataModel.JRCSVDataSource;
import com.braleria.report.ioUtil.DataModel.JRCollectDataSource;
import com.braleria.report.ioUtil.DataModel.JRXMLDataSource;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignField;

import org.junit.Test;

/**
 * Each data source serves all its rows and columns to a filled report, and
 * JRCollectDataSource's regrouping and padding rules.
 */
public class DataSourceTest {
	/**
	 * The TITLE parameter followed by each name and quantity of Fixtures.ROWS, in the order fill
	 * collects text elements.
	 */
	private static final String FILLED = "Stock list|apple|3|pear|5|plum|7|";

	/** The texts of a filled report, each followed by '|'. */
	static String fill(String jasper, JRDataSource source) throws Exception {
		// The template must declare the fields the source serves by name, which is why the CSV
		// test compiles one with COLUMN_1 and COLUMN_2.
		JasperPrint print = JasperFillManager.fillReport(jasper, Fixtures.params(), source);
		StringBuffer text = new StringBuffer();
		for (Iterator pages = print.getPages().iterator(); pages.hasNext();) {
			for (Iterator it = ((JRPrintPage) pages.next()).getElements().iterator(); it.hasNext();) {
				JRPrintElement element = (JRPrintElement) it.next();
				if (element instanceof JRPrintText) {
					text.append(((JRPrintText) element).getText()).append('|');
				}
			}
		}
		return text.toString();
	}

	/**
	 * A source looks up a field only by its name, so a bare design field carrying a name is
	 * enough.
	 */
	private static JRDesignField field(String name) {
		JRDesignField field = new JRDesignField();
		field.setName(name);
		return field;
	}

	private static Vector row(Object[] values) {
		return new Vector(Arrays.asList(values));
	}

	/** Each row of the source as its values of the given fields, rows joined by ';'. */
	private static String serve(JRDataSource source, String[] names) throws Exception {
		StringBuffer text = new StringBuffer();
		while (source.next()) {
			for (int i = 0; i < names.length; i++) {
				// Values are joined by string concatenation, so a missing value shows as "null";
				// with two names a row reads like "a,A;".
				text.append(source.getFieldValue(field(names[i]))).append(i < names.length - 1 ? "," : ";");
			}
		}
		return text.toString();
	}

	@Test
	public void xmlServesAttributesOfNamedElements() throws Exception {
		assertEquals(FILLED, fill(Fixtures.jasper(), new JRXMLDataSource(Fixtures.resource("items.xml"), "item")));
	}

	@Test
	public void csvServesEveryLine() throws Exception {
		JRCSVDataSource csv = new JRCSVDataSource(Fixtures.resource("items.csv"));
		// The CSV source names its columns by position, COLUMN_1 and COLUMN_2.
		assertEquals(Arrays.asList(new String[] {"COLUMN_1", "COLUMN_2"}), csv.getColumnNames());
		assertEquals(FILLED, fill(Fixtures.jasper("COLUMN_1", "COLUMN_2"), csv));
		try {
			// A missing file must raise FileNotFoundException when the source is built, rather
			// than give an empty source.
			new JRCSVDataSource(Fixtures.resource("missing.csv"));
			fail("a missing file gave an empty source");
		} catch (FileNotFoundException expected) {
		}
	}

	@Test
	public void arrayServesEveryRowAndColumn() throws Exception {
		String[] columns = {"NAME", "QTY"};
		assertEquals(FILLED, fill(Fixtures.jasper(), new JRArrayDataSource(Fixtures.ROWS, columns)));
		JRArrayDataSource array = new JRArrayDataSource(Fixtures.ROWS, columns);
		// A name that is not in the columns array gives null, not an error.
		array.next();
		assertNull(array.getFieldValue(field("PRICE")));
	}

	@Test
	public void collectServesRowVectors() throws Exception {
		// With no group column and the other arguments 0, 0 and 1, the row vectors come out
		// unchanged.
		assertEquals(FILLED, fill(Fixtures.jasper(), new JRCollectDataSource(Fixtures.rows(), Fixtures.columns(), "", 0, 0, 1)));
	}

	@Test
	public void collectRegroupsInBlocksOfPageCol() throws Exception {
		// Group A holds two rows and group B one. With 3 as the fourth argument, one padding row
		// follows A before B starts, so four rows come out.
		Vector rows = new Vector();
		rows.add(row(new Object[] {"a", "A", "1"}));
		rows.add(row(new Object[] {"b", "A", "2"}));
		rows.add(row(new Object[] {"c", "B", "3"}));
		Vector columns = row(new Object[] {"NAME", "GRP", "QTY"});
		// the padding row: columns outside from..to repeat the first row, those inside are null
		assertEquals("a,A,1;b,A,2;a,A,null;c,B,3;",
				serve(new JRCollectDataSource(rows, columns, "GRP", 3, 2, 2), new String[] {"NAME", "GRP", "QTY"}));
	}

	@Test
	public void collectPadsToAFullBlockWithoutGroup() throws Exception {
		Vector rows = new Vector();
		for (int i = 1; i <= 7; i++) {
			rows.add(row(new Object[] {"n" + i, "x", String.valueOf(i)}));
		}
		// Seven rows with no group column are padded to nine, the next multiple of 3. The padding
		// goes into the caller's own vector, as the size check shows.
		JRCollectDataSource source = new JRCollectDataSource(rows, row(new Object[] {"NAME", "GRP", "QTY"}), "", 3, 2, 2);
		assertEquals(9, rows.size());
		// Only QTY is read. It is column index 2, inside the range 2..2, so both padding rows give
		// null.
		assertEquals("1;2;3;4;5;6;7;null;null;", serve(source, new String[] {"QTY"}));
	}
}
