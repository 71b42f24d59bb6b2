/*
 * Records one visit's identifiers together with a unit name, an audit doctor's name and a
 * registration date, all stored and returned unchanged by plain getters and setters. It is
 * Serializable with a fixed version id.
 */
package com.dallerio.medicalreport.bean;

import java.io.Serializable;

public class PeVisitBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String peId;
	/**
	 * An Integer, so an unset visit id reads as null rather than 0.
	 */
	private Integer peVisitId;
	private String unitName;
	private String auditDoctorName;
	private String registerDate;
	
	public String getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
	public String getAuditDoctorName() {
		return auditDoctorName;
	}
	public void setAuditDoctorName(String auditDoctorName) {
		this.auditDoctorName = auditDoctorName;
	}
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public Integer getPeVisitId() {
		return peVisitId;
	}
	public void setPeVisitId(Integer peVisitId) {
		this.peVisitId = peVisitId;
	}
	public String getPeId() {
		return peId;
	}
	public void setPeId(String peId) {
		this.peId = peId;
	}
	
}
