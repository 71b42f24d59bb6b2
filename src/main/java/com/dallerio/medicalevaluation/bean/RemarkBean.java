/*
 * Serializable holder for one clinic remark: a free-text comment, separate environment, technique,
 * manner and phone entries, and the clinic id they belong to. Each is kept as a String with a
 * plain getter and setter. Being Serializable lets an instance be put whole into a Bundle or
 * Intent extra.
 */
package com.dallerio.medicalevaluation.bean;

import java.io.Serializable;

public class RemarkBean implements Serializable {

	private String hospitalRemarkComment;
	private String hospitalRemarkEnvironment;
	private String hospitalRemarkTech;
	private String hospitalRemarkManner;
	private String hospitalRemarkPhone;
	/**
	 * Links the remark to the clinic it rates; nothing here checks that it is set.
	 */
	private String clinicId;

	public String getHospitalRemarkComment() {
		return hospitalRemarkComment;
	}

	public void setHospitalRemarkComment(String hospitalRemarkComment) {
		this.hospitalRemarkComment = hospitalRemarkComment;
	}

	public String getHospitalRemarkEnvironment() {
		return hospitalRemarkEnvironment;
	}

	public void setHospitalRemarkEnvironment(String hospitalRemarkEnvironment) {
		this.hospitalRemarkEnvironment = hospitalRemarkEnvironment;
	}

	public String getHospitalRemarkTech() {
		return hospitalRemarkTech;
	}

	public void setHospitalRemarkTech(String hospitalRemarkTech) {
		this.hospitalRemarkTech = hospitalRemarkTech;
	}

	public String getHospitalRemarkManner() {
		return hospitalRemarkManner;
	}

	public void setHospitalRemarkManner(String hospitalRemarkManner) {
		this.hospitalRemarkManner = hospitalRemarkManner;
	}

	public String getHospitalRemarkPhone() {
		return hospitalRemarkPhone;
	}

	public void setHospitalRemarkPhone(String hospitalRemarkPhone) {
		this.hospitalRemarkPhone = hospitalRemarkPhone;
	}

	public String getClinicId() {
		return clinicId;
	}

	public void setClinicId(String clinicId) {
		this.clinicId = clinicId;
	}

}
