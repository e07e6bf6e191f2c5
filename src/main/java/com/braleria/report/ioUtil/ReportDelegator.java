package com.braleria.report.ioUtil;

import com.braleria.model.baseModel.FieldModel;
import com.braleria.report.ioUtil.ConnExport.ConnReportExport;
import com.braleria.report.ioUtil.ConnExport.ReportExportCSVUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportExportHTMLUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportExportPDFUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportExportXLSUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportExportXMLUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportPrintUserConn;
import com.braleria.report.ioUtil.ConnExport.ReportViewerUserConn;
import com.braleria.report.ioUtil.DataModel.JRCSVDataSource;
import com.braleria.report.ioUtil.DataModel.JRCollectDataSource;
import com.braleria.report.ioUtil.DataModel.JRXMLDataSource;
import com.braleria.report.ioUtil.Export.ReportExport;
import com.braleria.report.ioUtil.Export.ReportExport2D;
import com.braleria.report.ioUtil.Export.ReportExportCSV;
import com.braleria.report.ioUtil.Export.ReportExportHTML;
import com.braleria.report.ioUtil.Export.ReportExportPDF;
import com.braleria.report.ioUtil.Export.ReportExportText;
import com.braleria.report.ioUtil.Export.ReportExportXLS;
import com.braleria.report.ioUtil.Export.ReportExportXML;
import com.braleria.report.ioUtil.Export.ReportPrint;
import com.braleria.report.ioUtil.Export.ReportViewer;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.table.TableModel;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * 报表输出环境设置
 */
public class ReportDelegator {
	/**
	 * These ids are compared with dialog.getExportType() and with FileFilter ids. getExport(int,...) has
	 * no branch for DOCFILE or ZIPFILE, so choosing either yields null and the call ends without
	 * output.
	 */
	public static int TXTFILE = 0; //文本文件
	public static int XLSFILE = 1; //EXCEL文件
	public static int CSVFILE = 2; //分割文本文件
	public static int PDFFILE = 3;	//PDF文件
	public static int DOCFILE = 5; //DOC文件
	public static int HTMLFILE = 6;//HTML文件
	public static int XMLFILE = 7;//XML文件
	public static int JPGFILE = 8;//JPG文件
	public static int ZIPFILE = 10;//ZIP文件
	/**
	 * Shared by every call. getExport(String,...) and setExportFileName overwrite it.
	 * getConnExport reads it right after SelectExportFile has set it.
	 */
	private static String exportFileName = "";
	/**
	 * Holds only static entry points, so it is never instantiated.
	 */
	private ReportDelegator() {
	}

	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param xmlFileName         XML定义源
	 * @param dataName      节点名称
	 * @throws Exception
	 */	
	public static void ReportExport(String reportJasperFileName,Map parameter,String xmlFileName,String dataName,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		// Returns null when the dialog is cancelled or the chosen type has no exporter. The export
		// is then skipped without an error.
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		// setParameter must come before start(), since start() begins the export on its own thread
		// and this method returns before the file is written.
		print.setParameter(fileName,parameter, new JRXMLDataSource(xmlFileName,dataName));
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         表格对象
	 * @throws Exception
	 */	
	public static void ReportExport(String reportJasperFileName,Map parameter, TableModel jdatasource,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter, new JRTableModelDataSource(jdatasource));
		((IExecReport)print).start();
	}

	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         普通对象集合
	 * @throws Exception
	 */	
	public static void ReportExport(String reportJasperFileName,Map parameter, Collection jdatasource,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter, new JRBeanCollectionDataSource(jdatasource));
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param beanArraydatasource 普通对象数组
	 * @throws Exception
	 */
	public static void ReportExport(String reportJasperFileName,Map parameter, Object[] beanArraydatasource,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter, new JRBeanArrayDataSource(beanArraydatasource));
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param csvFileName         CSV文件
	 * @throws Exception
	 */	
	public static void ReportExport(String reportJasperFileName,Map parameter, String csvFileName,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter, new JRCSVDataSource(csvFileName));
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         查询对象
	 * @param columns          表格列名称集合
	 * @param groupName        交叉排列所指列
	 * @param pageCol          分页列集合下标
	 * @param titles           交叉排列所输出名称
	 * @param fields           字段属性对象数组
	 * @param templateFileName Excel模板文件
	 * @throws Exception
	 */
	public static String ReportExport(String reportJasperFileName,Map parameter, Vector jdatasource, Vector columns, String groupName, int pageCol, Vector titles, Vector fields, String templateFileName,boolean isCross, boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport(templateFileName,isCross,isTitle);
		if (null == print) return "";
		// The from..to column range comes from the FieldModel positions. See getTo for an example.
		int from = ReportDelegator.getFrom(fields);
		int to = ReportDelegator.getTo(fields,from);
		print.setParameter(fileName,parameter, new JRCollectDataSource(jdatasource,columns,groupName,pageCol,from,to),columns,jdatasource,titles,fields);
		((IExecReport)print).start();
		// start() is asynchronous, so the returned name can point to a file that is still being
		// written.
		return print.getExportFileName();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         JDBC数据源类
	 * @throws Exception
	 */
	public static void ReportExport(String reportJasperFileName,Map parameter, ResultSet jdatasource,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter, new JRResultSetDataSource(jdatasource));
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ConnReportExport类型报表模板
	 * @param reportJasperFileName      报表模板
	 * @param parameter        参数对象
	 * @param conn             数据库连接对象
	 * @param Dialog           父容器对话框对象
	 * @param exportFileName   输出模板名称
	 * @throws Exception
	 */
	public static String ReportExport(String reportJasperFileName,Map parameter, Connection conn,  JDialog Dialog, String exportFileName) throws Exception {
		// The exportFileName parameter hides the static field of the same name. The Dialog branch
		// instead uses the static field set by the file chooser.
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ConnReportExport print = null;
		if (null != Dialog){
			// Passes the raw template name so the chooser opens in the template's folder.
			// isConn=true hides the txt choice, which has no connection exporter.
			print = ReportDelegator.getConnExport(reportJasperFileName,true);
		} else {
			// Without a dialog, the type comes only from the name's ending: "pdf" gives PDF and
			// anything else gives CSV.
			if (exportFileName.endsWith("pdf")) {
				print = new ReportExportPDFUserConn(exportFileName);
			} else {
				print = new ReportExportCSVUserConn(exportFileName);
			}			
		}
		// Null when the chooser was cancelled or the extension has no branch in getConnExport.
		if (null == print) return "";
		print.setParameter(fileName,parameter,conn,Dialog);
		((IExecReport)print).execute();
		// execute() runs on the caller's thread, so the returned name refers to a finished export.
		return print.getExportFileName();
	}
	
	/**
	 * 输出普通ReportExport类型报表模板
	 * @param reportJasperFileName      报表模板
	 * @param parameter        参数对象
	 * @param jdatasource      报表数据源
	 * @throws Exception
	 */
	public static void ReportExport(String reportJasperFileName,Map parameter, JRDataSource jdatasource,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport("",false,isTitle);
		if (null == print) return;
		print.setParameter(fileName,parameter,jdatasource);
		((IExecReport)print).start();
	}
	
	/**
	 * 输出普通ExportWebClass报表模板
	 * @param reportJasperFileName      报表模板文件名称
	 * @param parameter        参数对象
	 * @param jdatasource      查询对象
	 * @param columns          表格列名称集合
	 * @param groupName        交叉排列所指列
	 * @param pageCol          分页列集合下标
	 * @param titles           交叉排列所输出名称
	 * @param outfileName      输出文件名称
	 * @param outType          文件类型
	 * @param fields           字段对象
	 * @param templateFileName Excel输出模板
	 */	
	public static void ReportExportWeb(String reportJasperFileName,Map parameter, Vector jdatasource, Vector columns, String groupName, int pageCol, Vector titles,String outfileName, int outType,Vector fields,String templateFileName,boolean isCross,boolean isTitle) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportExport print = getExport(outType,outfileName,templateFileName,isCross,isTitle);
		if (null == print) return;
		// When fields is null the range covers all titles (0..titles.size()), so titles must be
		// non-null in that case.
		int from = 0;
		int to = titles.size();
		if (null != fields) {
			from = ReportDelegator.getFrom(fields);
			to = ReportDelegator.getTo(fields,from);
		}
		print.setParameter(fileName,parameter, new JRCollectDataSource(jdatasource,columns,groupName,pageCol,from,to),columns,jdatasource,titles,fields);
		((IExecReport)print).execute();
	}
	
	/**
	 * 输出普通ReportPrint报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param xmlFileName         XML定义源
	 * @param dataName      节点名称
	 * @throws Exception
	 */	
	public static void ReportPrint(String reportJasperFileName,Map parameter,String xmlFileName,String dataName) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRXMLDataSource(xmlFileName,dataName));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         表格对象
	 * @throws Exception
	 */	
	public static void ReportPrint(String reportJasperFileName,Map parameter, TableModel jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRTableModelDataSource(jdatasource));
		print.start();
	}

	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         普通对象集合
	 * @throws Exception
	 */	
	public static void ReportPrint(String reportJasperFileName,Map parameter, Collection jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRBeanCollectionDataSource(jdatasource));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         普通对象数组
	 * @throws Exception
	 */
	public static void ReportPrint(String reportJasperFileName,Map parameter, Object[] jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRBeanArrayDataSource(jdatasource));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param csvFileName         CSV文件
	 * @throws Exception
	 */	
	public static void ReportPrint(String reportJasperFileName,Map parameter, String csvFileName) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRCSVDataSource(csvFileName));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         查询对象
	 * @param columns          表格列名称集合
	 * @param groupName        交叉排列所指列
	 * @param pageCol          分页列集合下标
	 * @param fields           字段属性对象数组
	 * @throws Exception
	 */	
	public static void ReportPrint(String reportJasperFileName,Map parameter, Vector jdatasource, Vector columns, String groupName, int pageCol,Vector fields) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		int from = ReportDelegator.getFrom(fields);
		int to = ReportDelegator.getTo(fields,from);
		print.setParameter(fileName,parameter, new JRCollectDataSource(jdatasource,columns,groupName,pageCol,from,to));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         JDBC数据源类
	 * @throws Exception
	 */
	public static void ReportPrint(String reportJasperFileName,Map parameter, ResultSet jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter, new JRResultSetDataSource(jdatasource));
		print.start();
	}
	
	/**
	 * 输出普通ReportPrintUserConn类型报表模板
	 * @param reportJasperFileName      报表模板
	 * @param parameter        参数对象
	 * @param conn             数据库连接对象
	 * @param Dialog           父容器对话框对象
	 */
	public static void ReportPrint(String reportJasperFileName,Map parameter, Connection conn, JDialog Dialog) {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrintUserConn print = new ReportPrintUserConn();
		print.setParameter(fileName,parameter,conn,Dialog);
		print.start();
	}
	
	/**
	 * 输出普通ReportPrint类型报表模板
	 * @param reportJasperFileName 报表模板
	 * @param parameter      参数对象
	 * @param jdatasource    报表数据源
	 * @throws Exception
	 */
	public static void ReportPrint(String reportJasperFileName,Map parameter, JRDataSource jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportPrint print = new ReportPrint();
		print.setParameter(fileName,parameter,jdatasource);
		print.start();
	}

	/**
	 * 预览普通ReportViewer报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param xmlFileName         XML定义源
	 * @param dataName      节点名称
	 * @throws Exception
	 */	
	public static void ReportViewer(String reportJasperFileName,Map parameter,String xmlFileName,String dataName) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRXMLDataSource(xmlFileName,dataName));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         表格对象
	 * @throws Exception
	 */	
	public static void ReportViewer(String reportJasperFileName,Map parameter, TableModel jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRTableModelDataSource(jdatasource));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         普通对象集合
	 * @throws Exception
	 */	
	public static void ReportViewer(String reportJasperFileName,Map parameter, Collection jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRBeanCollectionDataSource(jdatasource));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param beanArraydatasource 普通对象数组
	 * @throws Exception
	 */
	public static void ReportViewer(String reportJasperFileName,Map parameter, Object[] beanArraydatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRBeanArrayDataSource(beanArraydatasource));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param csvFileName         CSV文件
	 * @throws Exception
	 */	
	public static void ReportViewer(String reportJasperFileName,Map parameter, String csvFileName) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRCSVDataSource(csvFileName));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         查询对象
	 * @param columns          表格列名称集合
	 * @param groupName        交叉排列所指列
	 * @param pageCol          分页列集合下标
	 * @param fields           字段对象
	 * @throws Exception
	 */	
	public static void ReportViewer(String reportJasperFileName,Map parameter, Vector jdatasource, Vector columns, String groupName, int pageCol,Vector fields) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		int from = ReportDelegator.getFrom(fields);
		int to = ReportDelegator.getTo(fields,from);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRCollectDataSource(jdatasource,columns,groupName,pageCol,from,to));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName   报表模板文件
	 * @param parameter           参数对象
	 * @param jdatasource         JDBC数据源类
	 * @throws Exception
	 */
	public static void ReportViewer(String reportJasperFileName,Map parameter, ResultSet jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter, new JRResultSetDataSource(jdatasource));
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewerUserConn类型报表模板
	 * @param reportJasperFileName      报表模板
	 * @param parameter        参数对象
	 * @param conn             数据库连接对象
	 * @param Dialog           父容器对话框对象
	 */
	public static void ReportViewer(String reportJasperFileName,Map parameter, Connection conn, JDialog Dialog) {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewerUserConn Viewer = new ReportViewerUserConn();
		Viewer.setParameter(fileName,parameter,conn,Dialog);
		Viewer.start();
	}
	
	/**
	 * 预览普通ReportViewer类型报表模板
	 * @param reportJasperFileName 报表模板
	 * @param parameter      参数对象
	 * @param jdatasource    报表数据源
	 * @throws Exception
	 */
	public static void ReportViewer(String reportJasperFileName,Map parameter, JRDataSource jdatasource) throws Exception {
		String fileName = ReportDelegator.getJasperFileName(reportJasperFileName);
		ReportViewer Viewer = new ReportViewer();
		Viewer.setParameter(fileName,parameter,jdatasource);
		Viewer.start();
	}
	
	/**
	 * 输出文件选择对话框
	 * @param sourceFileName 输入文件名称
	 * @return 所选文件类型过滤器,取消时为null
	 */
	private static FileFilter SelectExportFile(String sourceFileName,boolean isConn) {
		File file = null;
		File sourceFile = new File(sourceFileName);
		// Opens in the folder holding sourceFileName. A bare name has no parent, and the chooser
		// then starts in its default folder.
		JFileChooser jfc = new JFileChooser(sourceFile.getParent());
		FileFilter filter = null;
		jfc.setDialogTitle("报表输出");
		setFileFilter(jfc,isConn); //设定文件扩展名

		jfc.setMultiSelectionEnabled(false); // 设定不允许多文件选择
		jfc.setDialogType(JFileChooser.SAVE_DIALOG);
		if (jfc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
			file = jfc.getSelectedFile();
			// The cast holds because setFileFilter turned off the accept-all filter and added only
			// this package's FileFilter.
			filter = (FileFilter)jfc.getFileFilter();
			// Side effect: sets the static exportFileName to the chosen path with the filter's
			// extension.
			setExportFileName(file.getAbsolutePath(),filter.getExt());
		}
		// null here means the dialog was not approved.
		return filter;
	}
	
	/**
	 * Compiles on a separate thread and returns at once. Compile errors are only printed and never
	 * reach the caller.
	 */
	public static void compileReportToFile(String fileName) {
		ComplierReport compiler = new ComplierReport(fileName);
		compiler.start();
	}
	
	/**
	 * Maps the chosen extension to a connection-based exporter. An extension with no branch
	 * returns null.
	 */
	private static ConnReportExport getConnExport(String reportJasperFileName,boolean isConn) {
		ConnReportExport export = null;
		FileFilter filter = SelectExportFile(reportJasperFileName,isConn);
		if (null == filter) return null;
		String extName = filter.getExt();
		if (extName.equalsIgnoreCase("csv")) {
			export = new ReportExportCSVUserConn(exportFileName);
		} else if (extName.equalsIgnoreCase("xml")) {
			export = new ReportExportXMLUserConn(exportFileName);
		} else if (extName.equalsIgnoreCase("xls")) {
			export = new ReportExportXLSUserConn(exportFileName);
		} else if (extName.equalsIgnoreCase("pdf")) {
			export = new ReportExportPDFUserConn(exportFileName);
		} else if (extName.equalsIgnoreCase("html")) {
			export = new ReportExportHTMLUserConn(exportFileName);
		}
		return export;
	}
	
	/**
	 * Only the XLS exporter takes the template, cross and title settings. Ids without a branch
	 * return null.
	 */
	private static ReportExport getExport(int idkey, String exportFileName, String templateFileName,boolean isCross, boolean isTitle) {
		ReportExport export = null;
		if(idkey == JPGFILE) {
			export = new ReportExport2D(exportFileName);
		} else if(idkey == XMLFILE) {
			export = new ReportExportXML(exportFileName);
		} else if(idkey == PDFFILE) {
			export = new ReportExportPDF(exportFileName);
		} else if(idkey == HTMLFILE) {
			export = new ReportExportHTML(exportFileName);
		} else if(idkey == CSVFILE) {
			export = new ReportExportCSV(exportFileName);
		} else if(idkey == XLSFILE) {
			export = new ReportExportXLS(exportFileName,templateFileName,isCross,isTitle);
		} else if (idkey == TXTFILE) {
			export = new ReportExportText(exportFileName);
		}
		return export;
	}
	
	/**
	 * Returns null when dialog.isOK() is false or the chosen type has no exporter.
	 */
	private static ReportExport getExport(String templateFileName, boolean isCross,boolean isTitle){
		ReportExport export = null;
		ReportExportDialog dialog = new ReportExportDialog();
		if (!dialog.isOK()) return null;
		int idkey = dialog.getExportType();
		String delm = dialog.getDelm().trim();
		// Stored in the shared static field as well as passed on to the exporter.
		exportFileName = dialog.getFileName();
		boolean isHaveTitle = dialog.isHaveTitle();
		export = getExport(idkey,exportFileName,templateFileName,isCross,isTitle);
		// Only the first character of the trimmed delimiter is used. An empty entry keeps the
		// exporter's own default.
		if (null != export && delm.length() > 0) {
			export.setDemical(delm.charAt(0));
		}
		if (null == export) return null;
		// The dialog's title choice is set here, apart from the isTitle flag given to the XLS
		// constructor.
		export.setIsHaveTitle(isHaveTitle);
		export.setIsPageExport(dialog.isPage());
		return export;
	}
	
	/**
	 * Cuts at the first '.' of the file name; dots in the folders are kept. So "C:\out.v\r.v1.pdf"
	 * with "pdf" gives "C:\out.v\r.pdf". A name starting with '.' is kept: ".r" gives ".r.pdf".
	 */
	private static void setExportFileName(String selectFile,String extName){
		exportFileName = "";
		int nameStart = selectFile.lastIndexOf(File.separator) + 1;
		if (selectFile.indexOf(".", nameStart) > nameStart) {
			exportFileName = selectFile.substring(0,selectFile.indexOf(".", nameStart));
		} else {
			exportFileName = selectFile;
		}
		exportFileName = exportFileName + "." + extName;
	}
	
	// 第一个getFieldLocal()为0的字段下标
	private static int getFrom(Vector fields) {
		int size = fields.size();
		for(int i = 0; i < size; i++) {
			FieldModel field = (FieldModel)fields.get(i);
			if (field.getFieldLocal() == 0) return i;
		}
		// With no such field this also returns 0, the same as a match at index 0.
		return 0;
	}
	
	/**
	 * A file name without an extension gets ".jasper" appended. Other names, and null, are
	 * returned unchanged.
	 */
	private static String getJasperFileName(String fileName) {
		String reportFileName = fileName;
		if ((fileName != null) && (new File(fileName).getName().indexOf(".") < 0)) {
			reportFileName = fileName + ".jasper";
		}
		return reportFileName;
	}
	
	/**
	 * Returns from plus the number of getFieldLocal()==0 fields after from. For locals
	 * [1,0,1,0,0], from is 1 and to is 1+2=3. With no such fields, from is 0 and to is 0.
	 */
	private static int getTo(Vector fields,int from) {
		int to = from;
		int size = fields.size();
		for(int i = 0; i < size; i++) {
			FieldModel field = (FieldModel)fields.get(i);
			if (field.getFieldLocal() == 0) {
				if (i > from) to++;				
			}
		}
		return to;
	}
	
	private static void outDataSourceMessage(Vector datasource, Vector column) {
		int size = datasource.size();
		Vector row = null;
		for(int i = 0; i < size; i++) {
			row = (Vector)datasource.get(i);
			int count = row.size();
			for (int j = 0; j < count; j++) {
				System.out.print(",");
				if (row.get(j)!= null) System.out.print(row.get(j).toString());
			} 
			System.out.println();
		}	
		System.out.println("col=" + column.size() +",row=" +datasource.size());
		size = column.size();
		for(int i = 0; i < size; i++) {
			Object value = "";
			if (i < (row.size() - 1)) {
				value = row.get(i);
			}
			System.out.print(",");
			if (column.get(i) != null && value != null)
			System.out.print(""+ column.get(i).toString() + "="+ value.toString());
		}
		System.out.println();
	}
	
	private static void setFileFilter(JFileChooser jfc,boolean isConn) {
		// Turning off the accept-all filter keeps getFileFilter() returning one of the filters
		// below, which SelectExportFile casts.
		jfc.setAcceptAllFileFilterUsed(false);
		jfc.addChoosableFileFilter(new FileFilter("PDF文件 *.pdf", "pdf", PDFFILE));
		jfc.addChoosableFileFilter(new FileFilter("HTML文件 *.html", "html", HTMLFILE));
		jfc.addChoosableFileFilter(new FileFilter("XML文件L *.xml", "xml", XMLFILE));
		jfc.addChoosableFileFilter(new FileFilter("Exec文件 *.xls", "xls", XLSFILE));
		jfc.addChoosableFileFilter(new FileFilter("逗号分割的文本文件 *.csv", "csv", CSVFILE));
		// txt is offered only for non-connection exports, because getConnExport has no txt branch.
		if (!isConn) {
			jfc.addChoosableFileFilter(new FileFilter("逗号分割的文本文件 *.txt", "txt", TXTFILE));
		}
	}
}
