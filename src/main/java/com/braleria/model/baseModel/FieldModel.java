package com.braleria.model.baseModel;

/**
 * 报表字段属性: one report column as the exporters and ReportDelegator read it.
 */
public class FieldModel {

	private String m_name = "";
	private String m_title = "";
	private boolean m_isShow = true;
	private int m_displayType = EditType.TEXT;
	private String m_format = "";
	private int m_fieldLocal = 0;

	/**
	 * @param name        字段名称
	 * @param title       显示标题
	 * @param isShow      是否显示
	 * @param displayType 显示类型(EditType)
	 * @param format      显示格式,""为无
	 * @param fieldLocal  字段位置,0为表体字段
	 */
	public FieldModel(String name, String title, boolean isShow, int displayType, String format, int fieldLocal) {
		m_name = name;
		m_title = title;
		m_isShow = isShow;
		m_displayType = displayType;
		m_format = (format == null) ? "" : format;
		m_fieldLocal = fieldLocal;
	}

	public String getName() {
		return m_name;
	}

	public String getTitle() {
		return m_title;
	}

	public boolean isShow() {
		return m_isShow;
	}

	public int getDisplayType() {
		return m_displayType;
	}

	public String getFormat() {
		return m_format;
	}

	public int getFieldLocal() {
		return m_fieldLocal;
	}
}
