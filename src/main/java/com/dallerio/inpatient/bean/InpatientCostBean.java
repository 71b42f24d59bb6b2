/*
 * Pairs a charge item's name with its self-paid amount, both kept as text with no parsing or
 * validation, so callers must convert the amount themselves.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;

public class InpatientCostBean implements Serializable {
	
	/** 收费项目名称 */
	private String itemName;
	/** 自付金额 */
	private String itemPayCosts;
	
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getItemPayCosts() {
		return itemPayCosts;
	}
	public void setItemPayCosts(String itemPayCosts) {
		this.itemPayCosts = itemPayCosts;
	}
}
