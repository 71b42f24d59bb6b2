/*
 * Read-only doctor profile with that doctor's schedule list; every text field is a String,
 * including the score.
 */
package com.dallerio.appointment.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 医生基本信息及排班
 */
public class DoctorInfoBean {
	/** 职称 */
	private String post;
	/** 擅长 */
	private String speciality;
	/** 简介 */
	private String introduction;
	private String name;
	/** 评分（整数） */
	private String judge;
	private String deptCode;
	private String deptName;
	/** 工号（医生编码） */
	private String empNo;
	/** 照片路径（相对 SERVER_COMM） */
	private String photo;
	/** 排班 */
	private List<Scheduling> scheduling = new ArrayList<Scheduling>();

	public String getPost() {
		return post;
	}

	public String getSpeciality() {
		return speciality;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	/**
	 * The score is returned as text, so a caller needing a number must parse it.
	 */
	public String getJudge() {
		return judge;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public String getDeptName() {
		return deptName;
	}

	public String getEmpNo() {
		return empNo;
	}

	public String getPhoto() {
		return photo;
	}

	/**
	 * The list is created empty at construction, so this is non-null unless the field is
	 * overwritten.
	 */
	public List<Scheduling> getScheduling() {
		return scheduling;
	}
}
