package com.dallerio.basic.bean.json;

/**
 *	 类描述：帮助中心条目bean，包含标题和内容
 */
public class PhoneHelpCenterMaster {
	private String id;//条目id
	private String helpTitle;//标题
	private String helpContent;//内容

	public String getHelpTitle() {
		return helpTitle;
	}

	public String getHelpContent() {
		return helpContent;
	}
}
