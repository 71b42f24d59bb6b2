/*
 * Holds one group of inpatient bill detail entries under a summary category name, as a
 * Serializable value with no logic of its own.
 */
package com.dallerio.inpatient.bean;

import java.io.Serializable;
import java.util.List;

public class InHspBillsBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 分类汇总名称
	 */
	private String classOnRcptName;
	/**
	 * 收费账单明细
	 */
	private List<InpatientBillDetailBean> inHspBillDetails;

	public InHspBillsBean() {
		super();
	}

	public String getClassOnRcptName() {
		return classOnRcptName;
	}

	public void setClassOnRcptName(String classOnRcptName) {
		this.classOnRcptName = classOnRcptName;
	}

	/**
	 * Returns the stored list reference itself, which stays null until the setter runs.
	 */
	public List<InpatientBillDetailBean> getInHspBillDetails() {
		return inHspBillDetails;
	}

	public void setInHspBillDetails(List<InpatientBillDetailBean> inHspBillDetails) {
		this.inHspBillDetails = inHspBillDetails;
	}
}
