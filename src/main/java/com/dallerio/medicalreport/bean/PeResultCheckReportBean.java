/*
 * Carries one check-report row as seven String properties whose getters and setters only store and
 * return values. Nothing is validated or trimmed, so each may be null or empty. The class is
 * Serializable with a fixed version id, so instances can go through standard Java serialization as
 * a unit.
 */
package com.dallerio.medicalreport.bean;

import java.io.Serializable;

public class PeResultCheckReportBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String itemName;
	private String reqPhysician;
	private String doctorName;
	private String patientLocalId;
	private String description;
	private String impression;
	/**
	 * Kept as a String rather than a date type, so whatever format the source supplies passes
	 * through unparsed, and comparing two values compares text, not time.
	 */
	private String registerDate;
	
	
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getReqPhysician() {
		return reqPhysician;
	}
	public void setReqPhysician(String reqPhysician) {
		this.reqPhysician = reqPhysician;
	}
	public String getDoctorName() {
		return doctorName;
	}
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}
	public String getPatientLocalId() {
		return patientLocalId;
	}
	public void setPatientLocalId(String patientLocalId) {
		this.patientLocalId = patientLocalId;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getImpression() {
		return impression;
	}
	public void setImpression(String impression) {
		this.impression = impression;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
	
	
}
