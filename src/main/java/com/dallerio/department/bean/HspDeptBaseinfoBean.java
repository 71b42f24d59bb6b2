/*
 * Read-only department record; DepartmentAdapter shows deptname in each row of the department
 * list.
 */
package com.dallerio.department.bean;

/**
 * 医院科室基本信息
 */
public class HspDeptBaseinfoBean {

	/**
	 * 科室代码
	 */
	private String deptcode;

	/**
	 * 科室名称
	 */
	private String deptname;

	public String getDeptcode() {
		return deptcode;
	}

	public String getDeptname() {
		return deptname;
	}

}
