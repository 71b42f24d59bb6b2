package com.dallerio.queuenum.bean;

/**
 * 挂号科室
 */
public class DeptBean {

	private String deptName;

	private String deptCode;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getDeptCode() {
		return deptCode;
	}

	public void setDeptCode(String deptCode) {
		this.deptCode = deptCode;
	}

}
