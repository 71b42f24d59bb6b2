/*
 * Response object that adds a list of PhoneHelpCenterMaster help entries to what it inherits from
 * BaseRe.
 */
package com.dallerio.basic.bean.json;

import java.util.List;

public class Help extends BaseRe{
	private List<PhoneHelpCenterMaster> helpContent;	//对应帮助内容
	
	public List<PhoneHelpCenterMaster> getHelpContent() {
		return helpContent;
	}

	public void setHelpContent(List<PhoneHelpCenterMaster> helpContent) {
		this.helpContent = helpContent;
	}
	
}
