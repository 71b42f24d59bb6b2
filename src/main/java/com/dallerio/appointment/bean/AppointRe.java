/*
 * Carries a booking result as strings only, including the fee and times, through getters with no
 * setters. It is Serializable, so it can be put in a Bundle.
 */
package com.dallerio.appointment.bean;

import java.io.Serializable;

/**
 * 挂号（锁号）结果：挂号记录及其就诊信息
 */
public class AppointRe implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 挂号记录 id（支付订单号） */
	private String recordId;
	/** 就诊序号 */
	private String serialNo;
	/** 就诊时间 */
	private String visitTime;
	/** 就诊地点 */
	private String clinicPosition;
	/** 患者身份证号 */
	private String patientIdNo;
	/** 患者姓名 */
	private String patientName;
	/** 号别 */
	private String clinicLable;
	/** 挂号费 */
	private String fee;
	/** 科室 */
	private String deptName;
	/** 挂号时间 yyyy-MM-dd HH:mm:ss */
	private String createTime;
	/** 时间段 */
	private String timeDesc;

	public String getRecordId() {
		return recordId;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public String getVisitTime() {
		return visitTime;
	}

	public String getClinicPosition() {
		return clinicPosition;
	}

	public String getPatientIdNo() {
		return patientIdNo;
	}

	public String getPatientName() {
		return patientName;
	}

	public String getClinicLable() {
		return clinicLable;
	}

	/**
	 * The fee is a String and is returned as stored, with no numeric conversion.
	 */
	public String getFee() {
		return fee;
	}

	public String getDeptName() {
		return deptName;
	}

	/**
	 * Returned unparsed; callers parse the yyyy-MM-dd HH:mm:ss text themselves.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public String getTimeDesc() {
		return timeDesc;
	}
}
