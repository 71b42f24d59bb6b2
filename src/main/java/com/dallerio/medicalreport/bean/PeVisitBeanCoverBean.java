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

	public String getName() {
		return name;
	}

	public String getSex() {
		return sex;
	}

	public Integer getAge() {
		return age;
	}

	public String getUnitName() {
		return unitName;
	}

	public String getDepartment() {
		return department;
	}

	public String getRegisterDate() {
		return registerDate;
	}
}
