/*
 * Read-only holder of a department group; getSmallDeptItems returns the held list itself, or null
 * if it was never set.
 */
package com.dallerio.appointment.bean;

import java.util.List;

/**
 * 大科室及其下属小科室（预约挂号）
 */
public class DeptBean {
	/** 大科室编码 */
	private String bigCode;
	/** 大科室名称 */
	private String bigName;
	/** 小科室 */
	private List<SmallDeptItem> smallDeptItems;

	public String getBigCode() {
		return bigCode;
	}

	public String getBigName() {
		return bigName;
	}

	public List<SmallDeptItem> getSmallDeptItems() {
		return smallDeptItems;
	}
}
