package com.braleria.report.ioUtil;

import java.io.File;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

class ComplierReport implements IExecReport {

	private String srcFileName = "";
	private Thread thread;

	/**
	 * 报表编译
	 * 
	 * @param reportXMLFileName
	 *            报表模板文件
	 */
	public ComplierReport(String reportXMLFileName) {
		// A file name without an extension gets ".xml" appended; any other name is used as given.
		if (new File(reportXMLFileName).getName().indexOf(".") < 0) {
			reportXMLFileName = reportXMLFileName + ".xml";
		}
		srcFileName = reportXMLFileName;
	}

	/**
	 * 报表编译
	 */
	public void execute() {
		// Drops the last three characters and adds "jasper", so "rep/a.xml" becomes
		// "rep/a.jasper".
		String fileName = srcFileName.substring(0, srcFileName.length() - 3) + "jasper";
		try {
			JasperCompileManager.compileReportToFile(srcFileName, fileName);
		} catch (JRException jrex) {
			jrex.printStackTrace();
		}
	}

	protected void finalize() throws Throwable {
		this.thread = null;
		super.finalize();
	}

	public void run() {
		this.execute();
	}
	
	public void start() {
		this.thread = new Thread(this);
		this.thread.start();
	}
}
