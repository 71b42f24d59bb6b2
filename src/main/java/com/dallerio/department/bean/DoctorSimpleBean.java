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

	public void setEmpNo(String empNo) {
		this.empNo = empNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPost() {
		return post;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public String getSpeciality() {
		return speciality;
	}

	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

}
