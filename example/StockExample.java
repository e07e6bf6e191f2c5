import com.braleria.report.ioUtil.ReportDelegator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Uses the library as a caller's program does: compiles a template, exports its data through the
 * export dialog, then previews it. Run from the project folder (see README.md).
 */
public class StockExample {
	public static void main(String[] args) throws Exception {
		File jasper = new File("example/StockReport.jasper");
		jasper.delete();
		ReportDelegator.compileReportToFile("example/StockReport.xml");
		// compiling runs on its own thread: wait until the .jasper is written
		long size = -1;
		while (!jasper.exists() || jasper.length() != size) {
			size = jasper.length();
			Thread.sleep(500);
		}
		Map parameter = new HashMap();
		parameter.put("TITLE", "Stock list");
		ReportDelegator.ReportExport(jasper.getPath(), parameter, "example/stock.xml", "item", true);
		ReportDelegator.ReportViewer(jasper.getPath(), parameter, "example/stock.xml", "item");
	}
}
