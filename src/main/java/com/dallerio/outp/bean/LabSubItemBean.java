/*
 * Read-only pair of a combined test item's name and number, both exposed as strings through
 * getters.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 检验主记录下的组合项目
 */
public class LabSubItemBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemNo;

	public String getItemName() {
		return itemName;
	}

	public String getItemNo() {
		return itemNo;
	}

}
