/*
 * Read-only receipt record whose three values are all strings, so the total cost must be parsed
 * before any sum.
 */
package com.dallerio.reissueInvoice.bean;

import java.io.Serializable;

/**
 * 一张未打印发票的门诊收据：收据号、号别、总费用。
 */
public class OutpRcptMasterBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String rcptNo; // 收据号
	private String clinicLabel; // 号别
	private String totalCosts; // 总费用

	public String getRcptNo() {
		return rcptNo;
	}

	public String getClinicLabel() {
		return clinicLabel;
	}

	public String getTotalCosts() {
		return totalCosts;
	}
}
