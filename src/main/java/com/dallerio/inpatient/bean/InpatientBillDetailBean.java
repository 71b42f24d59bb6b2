/*
 * Value holder for one inpatient bill detail line. The constructor sets all six text fields, and
 * there are only getters, so a bean keeps its values once built. The numbers stay as the received
 * strings, so display code joins them without parsing. It is Serializable, so it can be passed as
 * an Intent or Bundle extra.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;

/**
 * 住院费用明细的一行：项目名称、规格、单位、单价、数量、金额（均按收到的文本保存）。
 */
public class InpatientBillDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String itemName; // 项目名称
	private String itemSpec; // 规格
	private String units; // 单位
	private String price; // 单价
	private String amount; // 数量
	private String costs; // 金额

	public InpatientBillDetailBean(String itemName, String itemSpec, String units,
			String price, String amount, String costs) {
		this.itemName = itemName;
		this.itemSpec = itemSpec;
		this.units = units;
		this.price = price;
		this.amount = amount;
		this.costs = costs;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemSpec() {
		return itemSpec;
	}

	public String getUnits() {
		return units;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}

	public String getCosts() {
		return costs;
	}
}
