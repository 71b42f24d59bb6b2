/*
 * Holds one examination item's result, abnormal flag, print text and unit as five plain String
 * properties, each getter returning exactly what its setter stored, with nothing checked, so any
 * value may be null.
 */
package com.dallerio.medicalreport.bean;

import java.io.Serializable;

public class DeptCheckResultBean implements Serializable {
	/**
	 * A fixed version id lets a serialized instance still be read back after compatible field
	 * changes, with fields missing from the stream left null.
	 */
	private static final long serialVersionUID = 1L;
	private String peItemName;
	private String peResult;
	private String abnormalIndicator;
	private String printContext;
	private String unit;//单位
	
	
	public String getPeItemName() {
		return peItemName;
	}
	public void setPeItemName(String peItemName) {
		this.peItemName = peItemName;
	}
	public String getPeResult() {
		return peResult;
	}
	public void setPeResult(String peResult) {
		this.peResult = peResult;
	}
	public String getAbnormalIndicator() {
		return abnormalIndicator;
	}
	public void setAbnormalIndicator(String abnormalIndicator) {
		this.abnormalIndicator = abnormalIndicator;
	}
	public String getPrintContext() {
		return printContext;
	}
	public void setPrintContext(String printContext) {
		this.printContext = printContext;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
