/*
 * Response object that adds the about-page text to what it inherits from BaseRe.
 */
package com.dallerio.basic.bean.json;

/**
 *	 类描述：查询关于json对象
 */
public class About extends BaseRe{
	private String aboutContent;//对应关于内容

	public String getAboutContent() {
		return aboutContent;
	}

	public void setAboutContent(String aboutContent) {
		this.aboutContent = aboutContent;
	}
	
}
