/*
 * Pairs a visit, identified by peId and peVisitId, with one department's class, name, item group,
 * conclusion text and doctor name. Every property is a bare field behind a getter and setter, with
 * no checks or derived values. It is Serializable with a fixed version id.
 */
package com.dallerio.medicalreport.bean;

import java.io.Serializable;

public class PeResultDictQueryNormalBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String peId;
	/**
	 * Boxed Integer, not int, so it stays null until set, and code that unboxes it must check for
	 * null first or get a NullPointerException.
	 */
	private Integer peVisitId;
	private String peDeptClass;
	private String peDeptName;
	private String itemAssemName;
	private String conclusionText;
	private String doctorName;
	
	
	public String getPeId() {
		return peId;
	}
	public void setPeId(String peId) {
		this.peId = peId;
	}
	public Integer getPeVisitId() {
		return peVisitId;
	}
	public void setPeVisitId(Integer peVisitId) {
		this.peVisitId = peVisitId;
	}
	public String getPeDeptClass() {
		return peDeptClass;
	}
	public void setPeDeptClass(String peDeptClass) {
		this.peDeptClass = peDeptClass;
	}
	public String getPeDeptName() {
		return peDeptName;
	}
	public void setPeDeptName(String peDeptName) {
		this.peDeptName = peDeptName;
	}
	public String getItemAssemName() {
		return itemAssemName;
	}
	public void setItemAssemName(String itemAssemName) {
		this.itemAssemName = itemAssemName;
	}
	public String getConclusionText() {
		return conclusionText;
	}
	public void setConclusionText(String conclusionText) {
		this.conclusionText = conclusionText;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	
	
	
}
