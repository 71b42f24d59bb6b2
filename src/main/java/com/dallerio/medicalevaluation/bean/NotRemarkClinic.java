/*
 * Read-only record of a visit that has not yet been evaluated. No constructor or setter here
 * assigns its fields, so they stay null unless reflective JSON mapping or Java deserialization
 * fills them.
 */
package com.dallerio.medicalevaluation.bean;

import java.io.Serializable;

/**
 * 尚未评价的就诊记录；Serializable，以便放入 Intent 传给评价页面。
 */
public class NotRemarkClinic implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;// 就诊记录id（评价时作为clinicId）
	private String doctorCode;// 医生编码
	private String hspName;// 医院名称
	private String clinicLable;// 号别
	private String visitTime;// 就诊时间

	public String getId() {
		return id;
	}

	public String getDoctorCode() {
		return doctorCode;
	}

	public String getHspName() {
		return hspName;
	}

	public String getClinicLable() {
		return clinicLable;
	}

	public String getVisitTime() {
		return visitTime;
	}
}
