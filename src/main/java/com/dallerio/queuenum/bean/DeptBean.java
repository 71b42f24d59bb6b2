/*
 * Holds a department's name and code as read-only strings.
 */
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

	public String getDeptCode() {
		return deptCode;
	}

}
