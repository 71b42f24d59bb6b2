/*
 * Read-only patient identity, with name, ID card number and visit number as strings; it is
 * Serializable, so it can be put in a Bundle.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * HIS 中的患者信息
 */
public class PatientInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 姓名 */
	private String name;
	/** 身份证号 */
	private String idNo;
	/** 就诊号 */
	private String patientId;

	public String getName() {
		return name;
	}

	public String getIdNo() {
		return idNo;
	}

	public String getPatientId() {
		return patientId;
	}
}
