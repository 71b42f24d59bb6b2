/*
 * Serializable value holding one area of a floor, its name and the departments in it; either may
 * be null, and the adapters check both before use.
 */
package com.dallerio.guide.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 区域
 */
public class FloorAreaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 区域
	 */
	private String areaName;
	/**
	 * 科室
	 */
	private List<FloorDeptBean> deptNameList;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public List<FloorDeptBean> getDeptNameList() {
		return deptNameList;
	}

	public void setDeptNameList(List<FloorDeptBean> deptNameList) {
		this.deptNameList = deptNameList;
	}

}
