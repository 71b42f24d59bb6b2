/*
 * Holds one fee line as read-only strings: name, spec, unit price, quantity, unit and amount.
 * Because each field is a String with only a getter, price, quantity and amount must be parsed
 * before any arithmetic.
 */
package com.dallerio.outp.bean;

import java.io.Serializable;

/**
 * 费用明细
 */
public class ChargeDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String itemSpec;
	private String itemPrice;
	private String num;
	private String unit;
	private String money;

	public String getItemName() {
		return itemName;
	}

	public String getItemSpec() {
		return itemSpec;
	}

	public String getItemPrice() {
		return itemPrice;
	}

	public String getNum() {
		return num;
	}

	public String getUnit() {
		return unit;
	}

	public String getMoney() {
		return money;
	}

}
