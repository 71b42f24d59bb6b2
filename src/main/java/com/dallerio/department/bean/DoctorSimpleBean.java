/*
 * Read-only holder for one doctor in the doctor list; DoctorAdapter shows name, post and
 * speciality and appends photo to the server address to load the picture.
 */
package com.dallerio.department.bean;

/**
 * 医生简要信息（医生列表）
 */
public class DoctorSimpleBean {

	/**
	 * 医生编码
	 */
	private String empNo;

	private String name;

	/**
	 * 职称
	 */
	private String post;

	/**
	 * 擅长
	 */
	private String speciality;

	/**
	 * 照片，服务器相对路径
	 */
	private String photo;

	public String getEmpNo() {
		return empNo;
	}

	public String getName() {
		return name;
	}

	public String getPost() {
		return post;
	}

	public String getSpeciality() {
		return speciality;
	}

	public String getPhoto() {
		return photo;
	}

}
