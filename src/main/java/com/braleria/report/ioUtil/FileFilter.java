/*
 * Swing file-chooser filter that shows folders and files ending with one extension, and carries an
 * integer id that callers match against export-type ids.
 */
package com.braleria.report.ioUtil;

import java.io.File;

class FileFilter extends javax.swing.filechooser.FileFilter {
	
	private String fileDescription = "";
	private String extName = "";
	private int m_idFileFilter = 0;

	public FileFilter(String Description, String ext, int idKey) {
		fileDescription = Description;
		extName = ext;
		m_idFileFilter = idKey;
	}

	public boolean accept(File file) {
		// A plain suffix test with no dot required, so "pdf" also matches "xpdf".
		return file.getName().endsWith(extName) || file.isDirectory();
	}

	public String getDescription() {
		return this.fileDescription;
	}

	public String getExt() {
		return this.extName;
	}
	
	public int getIdKey() {
		return m_idFileFilter;
	}
}
