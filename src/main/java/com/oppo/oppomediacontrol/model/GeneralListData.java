/*
 * Holds the display and identity fields of one list row: title, subtitle, local icon id, title
 * line count, a data type and sub-type taken from the constants below, an index string, a
 * long-press flag and two untyped object slots. Apart from plain getters and setters, its only
 * logic strips a file extension from the title for display.
 */
package com.oppo.oppomediacontrol.model;

import com.oppo.oppomediacontrol.util.StringUtil;

public class GeneralListData {
	public static final int DATA_SUB_TYPE_UNKNOWN = 0;
	public static final int DATA_SUB_TYPE_ARTIST = 0;
	public static final int DATA_SUB_TYPE_ALBUM = 1;
	public static final int DATA_SUB_TYPE_GENRE = 2;
	public static final int DATA_SUB_TYPE_FOLDER = 3;
	
	/**
	 * dataType is meant to hold one of these three values, but the setter does not check the
	 * range, so any int is stored.
	 */
	public static final int DATA_TYPE_FILE = 0; //音乐文件
	public static final int DATA_TYPE_FOLD = 1; //文件文件夹
	public static final int DATA_TYPE_OTHER = 2; //其它数据，如：artist genre album
	
	protected String title = null;
	protected String subTitle = null;
	protected int localIconSourceId = 0;
	
	protected int titleLines = 0;
	
	protected int dataType = 0; //数据类型
	
	protected int dataSubType = 0;
	
	protected String index = null;
	
	protected boolean supportLongClick = false; //是否支持长按时的菜单
	
	protected Object obj = null;
	protected Object device = null;
	
	public String getTitle() 
	{
		return title;
	}
	
	/**
	 * 获取不带扩展名的标题，常用于显示
	 * @return
	 */
	public String getNoExtensionTitle()
	{
		if(title == null) {
			return null;
		}
		String tag = null;
		// The last dot is used, so only the final suffix is tested. A dot in the last position is
		// skipped and the title comes back unchanged. Example: "a.b.mp3" becomes "a.b" if
		// StringUtil.isExtension accepts "mp3", while "notes." stays as it is.
		int lineIdx = title.lastIndexOf('.');
		if(lineIdx >= 0 && lineIdx < title.length() - 1) {
			tag = title.substring(lineIdx + 1);
			if(StringUtil.isExtension(tag)) {
				return title.substring(0, lineIdx);
			}
		}
		
		return title;
	}
	
	public void setTitle(String title)
	{
		this.title = title;
	}
	public String getSubTitle() 
	{
		return subTitle;
	}
	public void setSubTitle(String subTitle)
	{
		this.subTitle = subTitle;
	}
	public int getLocalIconSourceId() 
	{
		return localIconSourceId;
	}
	public void setLocalIconSourceId(int localIconSourceId)
	{
		this.localIconSourceId = localIconSourceId;
	}
	public Object getObj()
	{
		return obj;
	}
	public void setObj(Object obj)
	{
		this.obj = obj;
	}
	public int getTitleLines() {
		return titleLines;
	}
	public void setTitleLines(int titleLines) {
		this.titleLines = titleLines;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public boolean isSupportLongClick() {
		return supportLongClick;
	}

	public void setSupportLongClick(boolean supportLongClick) {
		this.supportLongClick = supportLongClick;
	}

	public Object getDevice() {
		return device;
	}

	public void setDevice(Object device) {
		this.device = device;
	}

	public int getDataSubType() {
		return dataSubType;
	}

	public void setDataSubType(int dataSubType) {
		this.dataSubType = dataSubType;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}
}
