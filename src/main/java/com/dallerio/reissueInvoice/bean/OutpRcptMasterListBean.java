/*
 * Groups receipts under one visit date. The receipt list has no default and may be null;
 * NotPrintInvoiceAdapter replaces a null list with an empty one.
 */
package com.dallerio.reissueInvoice.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 同一就诊日期的未打印发票收据。
 */
public class OutpRcptMasterListBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String visitDate; // 就诊日期
	private ArrayList<OutpRcptMasterBean> outpRcptMasterList; // 当日的收据

	public String getVisitDate() {
		return visitDate;
	}

	public ArrayList<OutpRcptMasterBean> getOutpRcptMasterList() {
		return outpRcptMasterList;
	}
}
