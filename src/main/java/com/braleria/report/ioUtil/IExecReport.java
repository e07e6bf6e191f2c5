/*
 * Runnable contract for report jobs, with execute and start entry points that may throw.
 */
package com.braleria.report.ioUtil;

public interface IExecReport extends Runnable {
	/**
	 * 执行报表控制
	 */
	public void execute() throws Exception;
	
	public void run();
	
	public void start() throws Exception;
}
