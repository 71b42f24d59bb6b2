package com.dallerio.medicalreport.bean;

import java.io.Serializable;

/**
 * Serializable holder for the cover of one physical-exam visit: who was examined, for which unit
 * and department, and when.
 */
public class PeVisitBeanCoverBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String peId;
	private String name;
	private String sex;
	private Integer age;
	private String unitName;
	private String department;
	private String registerDate;

	public String getPeId() {
		return peId;
	}

	public void setPeId(String peId) {
		this.peId = peId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public String getUnitName() {
		return unitName;
	}

	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}
}
