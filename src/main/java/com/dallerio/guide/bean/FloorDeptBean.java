/*
 * Serializable holder of a department name; BuildDeptAdapter shows it in the floor's department
 * list.
 */
package com.dallerio.guide.bean;

import java.io.Serializable;

/**
 * 科室（楼层区域中的一个科室）
 */
public class FloorDeptBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 科室名称
	 */
	private String deptName;

	public String getDeptName() {
		return deptName;
	}

}
