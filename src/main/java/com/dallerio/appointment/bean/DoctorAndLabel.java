/*
 * One schedule row. category tells which payload applies: doctorInfoBean for "2" and lableBean for
 * "1". ClinicActivity builds these from JSON through JsonUtils.fromJson.
 */
package com.dallerio.appointment.bean;

/**
 * 出诊安排中的一行：医生（category "2"，带医生信息及其排班）或号别（category "1"，带号别排班）
 */
public class DoctorAndLabel {
	/** "1" 号别，"2" 医生 */
	private String category;
	/** 医生编码 */
	private String code;
	/** 号别名称 */
	private String label;
	/** 医生信息及排班 */
	private DoctorInfoBean doctorInfoBean;
	/** 号别排班 */
	private ClinicScheduleBean lableBean;

	public String getCategory() {
		return category;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public DoctorInfoBean getDoctorInfoBean() {
		return doctorInfoBean;
	}

	public ClinicScheduleBean getLableBean() {
		return lableBean;
	}
}
