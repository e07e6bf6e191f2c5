package com.braleria.report.ioUtil;

import com.braleria.report.ioUtil.DataModel.JRArrayDataSource;
import com.braleria.report.ioUtil.DataModel.JRCSVDataSource;
import com.braleria.report.ioUtil.DataModel.JRCollectDataSource;
import com.braleria.report.ioUtil.DataModel.JRXMLDataSource;

import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRResultSetDataSource;
import net.sf.jasperreports.engine.data.JRBeanArrayDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRTableModelDataSource;

/**
 * Binds a compiled template, a parameter map whose keys match the template's parameter names, and
 * one data source. Each overload differs only in the data source type. Java picks the overload
 * from the argument's static type at compile time, so a value declared as JRDataSource reaches the
 * first overload even when it is a more specific type at runtime. ReportDelegator wraps raw
 * tables, collections, arrays, files and result sets into these types before calling.
 */
public interface IExecExport {
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param dataSource       报表数据源
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRDataSource dataSource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param xdatasource      报表XML数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRXMLDataSource xdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param xdatasource      报表数组数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRArrayDataSource xdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param xdatasource      报表Collect数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRCollectDataSource xdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param xdatasource      报表CSV数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRCSVDataSource xdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param jdatasource      报表JDBC数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRResultSetDataSource jdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param jdatasource      报表Bean数组数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRBeanArrayDataSource jdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param jdatasource      报表Bean集合数据源类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRBeanCollectionDataSource jdatasource);
	
	/**
	 * 设置抽象报表输出参数,需要具体实现
	 * @param jasperFileName   报表模板编译文件名称
	 * @param paramMap         报表参数哈希集合(如报表名称等,与模板文件参数名相对应)
	 * @param jdatasource      报表TableModel类
	 */
	public void setParameter(String jasperFileName,Map paramMap,JRTableModelDataSource jdatasource);
}
